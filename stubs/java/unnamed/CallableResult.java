// Stand-in for a bundled futures library's result of a Callable, completed through Completer.
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class CallableResult extends CompletableFuture<Object> implements Completer {
    @Override
    public boolean fail(Exception e) {
        return completeExceptionally(e);
    }
}
