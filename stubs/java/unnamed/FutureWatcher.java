// Stand-in for a bundled work library's watcher that passes an inner future's cancellation on.
package unnamed;

public final class FutureWatcher {
    public final BaseFuture inner;

    public FutureWatcher(BaseFuture inner) {
        this.inner = inner;
    }
}
