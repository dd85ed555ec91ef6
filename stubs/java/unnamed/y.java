// Stand-in for a bundled futures library's minified abstract future. k holds the state: null while pending,
// a v while following another future, then the value (q_2 for null), an s failure or a q cancellation.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class y implements bd0 {
    public static final Object q_2 = new Object();
    public static final Cas p = new Cas();

    public volatile Object k;
    private final List<Runnable> listeners = new ArrayList<>();

    /** Compare-and-set of a future's state. */
    public static final class Cas {
        private static final AtomicReferenceFieldUpdater<y, Object> STATE = AtomicReferenceFieldUpdater.newUpdater(y.class, Object.class, "k");

        public boolean f(y future, Object expect, Object update) {
            return STATE.compareAndSet(future, expect, update);
        }
    }

    /** The final state to copy from a done future. */
    public static Object g(bd0 future) {
        if (future instanceof y) {
            Object state = ((y) future).k;
            if (!(state instanceof v)) {
                return state;
            }
        }
        try {
            // Can stop on interruption and record it as a failure, where the library waits
            // uninterruptibly.
            Object value = future.get();
            return value == null ? q_2 : value;
        } catch (CancellationException e) {
            return new q(false);
        } catch (ExecutionException e) {
            return new s(e.getCause());
        } catch (Throwable t) {
            return new s(t);
        }
    }

    /** Wakes the waiters and runs the listeners of a future that has just been completed. */
    public static void d(y future) {
        List<Runnable> ready;
        synchronized (future) {
            future.notifyAll();
            ready = new ArrayList<>(future.listeners);
            future.listeners.clear();
        }
        for (Runnable listener : ready) {
            // An exception here skips the remaining listeners, where the library logs it and goes
            // on.
            listener.run();
        }
    }

    private boolean done() {
        Object state = k;
        return state != null && !(state instanceof v);
    }

    @Override
    public void a(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!done()) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Object state = k;
        // Fails if the state changed after the read, where the library retries while the state is
        // still a v.
        if ((state == null || state instanceof v) && p.f(this, state, new q(mayInterruptIfRunning))) {
            if (state != null) {
                ((v) state).b.cancel(mayInterruptIfRunning);
            }
            d(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return k instanceof q;
    }

    @Override
    public boolean isDone() {
        return done();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (!done()) {
                wait();
            }
        }
        return report();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (!done()) {
                long left = end - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return report();
    }

    private Object report() throws ExecutionException {
        Object state = k;
        if (state instanceof q) {
            throw new CancellationException();
        }
        if (state instanceof s) {
            throw new ExecutionException(((s) state).a);
        }
        return state == q_2 ? null : state;
    }
}
