/*
 * Captures a status code, body and exception so they can be posted as a Runnable; run hands all
 * three unchanged to the task's deliver, on whichever thread runs it.
 */
package unnamed;

import net.jalvovia.sdk.ReadyTask;

/**
 * Hands an HttpClient result to its ReadyTask on the thread it is posted to (the main thread).
 */
public final class ResultRunnable implements Runnable {
    public final ReadyTask task;
    public final int code;
    public final String data;
    public final Exception exception;

    public ResultRunnable(ReadyTask task, int code, String data, Exception exception) {
        this.task = task;
        this.code = code;
        this.data = data;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.deliver(code, data, exception);
    }
}
