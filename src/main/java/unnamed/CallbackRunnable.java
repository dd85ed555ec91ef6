package unnamed;

import net.jalvovia.sdk.ReadyTask;

/**
 * One task, several kinds; kind 28 (the one called) tells HttpClient's ReadyTask that a request
 * had no URL: code -1, as for no response, and no data.
 */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final byte kind;

    public CallbackRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ReadyTask) target).deliver(-1, null, null);
    }
}
