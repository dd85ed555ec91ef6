// Stand-in for a bundled library's dispatcher: runs handed-on work on its executor.
package unnamed;

import java.util.concurrent.Executor;

public final class Dispatcher {
    /** Pause before each dispatch, in milliseconds. */
    public static int delayMs;

    public final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }
}
