// Stand-in for a bundled library's dispatch task: waits Dispatcher.delayMs, then runs the callback.
package unnamed;

public final class DispatchTask implements Runnable {
    public final androidx.activity.a dispatch;
    public final Dispatcher dispatcher;

    public DispatchTask(androidx.activity.a dispatch, Dispatcher dispatcher) {
        this.dispatch = dispatch;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (Dispatcher.delayMs > 0) {
            try {
                Thread.sleep(Dispatcher.delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        dispatch.run();
    }
}
