// Stand-in for a bundled work library's cancellation outcome held in a future's value.
package unnamed;

public final class CancelledFuture {
    public final boolean interrupt;

    public CancelledFuture(boolean interrupt) {
        this.interrupt = interrupt;
    }
}
