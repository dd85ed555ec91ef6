// Stand-in for a bundled futures library's minified listenable future: a(listener, executor) runs the listener once done.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface bd0 extends Future {
    void a(Runnable listener, Executor executor);
}
