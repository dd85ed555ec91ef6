// Stand-in for a bundled work library's abstract future: one outcome, set once, then its listeners run.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class BaseFuture implements FutureSource {
    private static final Object NULL = new Object();

    /** Null while pending; then the value, a Failure or a CancelledFuture. */
    public volatile Object value;
    private final List<Runnable> listeners = new ArrayList<>();

    protected static final class Failure {
        final Throwable cause;

        Failure(Throwable cause) {
            this.cause = cause;
        }
    }

    protected final boolean complete(Object outcome) {
        List<Runnable> ready;
        synchronized (this) {
            if (value != null) {
                return false;
            }
            value = outcome == null ? NULL : outcome;
            ready = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (Runnable listener : ready) {
            listener.run();
        }
        return true;
    }

    /**
     * This only records the flag. The work library's AbstractFuture also calls interruptTask when
     * the flag is true.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new CancelledFuture(mayInterruptIfRunning));
    }

    @Override
    public boolean isCancelled() {
        return value instanceof CancelledFuture;
    }

    public boolean isDone() {
        return value != null;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        Object outcome;
        synchronized (this) {
            while (value == null) {
                wait();
            }
            outcome = value;
        }
        if (outcome instanceof CancelledFuture) {
            throw new CancellationException();
        }
        if (outcome instanceof Failure) {
            throw new ExecutionException(((Failure) outcome).cause);
        }
        return outcome == NULL ? null : outcome;
    }

    @Override
    public void addListener(Runnable listener) {
        synchronized (this) {
            if (value == null) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }
}
