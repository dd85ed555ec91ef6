// Stand-in for a bundled work library's listenable future: an outcome that can be followed.
package unnamed;

import java.util.concurrent.ExecutionException;

public interface FutureSource {
    /** Runs the listener once the outcome is set (at once when it already is). */
    void addListener(Runnable listener);

    Object get() throws InterruptedException, ExecutionException;

    boolean isCancelled();
}
