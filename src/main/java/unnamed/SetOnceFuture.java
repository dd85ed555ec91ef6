/*
 * Future that is completed at most once, with a value, a failure or another future. Each setter
 * calls p.f with null as the expected state and returns false when that is rejected. Direct
 * completions then call d(this).
 */
package unnamed;

public final class SetOnceFuture extends y {

    public final boolean setValue(Object value) {
        if (value == null) {
            // A null value is stored as q_2 so that a null state keeps meaning not yet set, as
            // setFuture checks.
            value = q_2;
        }
        if (!p.f(this, null, value)) {
            return false;
        }
        d(this);
        return true;
    }

    public final boolean setException(Throwable throwable) {
        s failure = new s(throwable);
        if (!p.f(this, null, failure)) {
            return false;
        }
        d(this);
        return true;
    }

    public final boolean setFuture(bd0 future) {
        Object failure;
        future.getClass();
        Object state = this.k;
        if (state == null) {
            if (!future.isDone()) {
                // While the source is pending, a v listener becomes this future's state and is
                // registered on the source with gs.INSTANCE.
                v listener = new v(this, future);
                if (p.f(this, null, listener)) {
                    try {
                        future.a(listener, gs.INSTANCE);
                        return true;
                    } catch (Throwable th) {
                        try {
                            // If registration throws, the state moves from the listener to an s
                            // failure, or to s.b if building it fails. It still returns true
                            // because this call claimed the future.
                            failure = new s(th);
                        } catch (Throwable ignored) {
                            failure = s.b;
                        }
                        p.f(this, listener, failure);
                        return true;
                    }
                }
                // Another setter got in first, so the state is re-read to see whether it is a q.
                state = this.k;
            } else if (!p.f(this, null, y.g(future))) {
                return false;
            } else {
                d(this);
                return true;
            }
        }
        // Propagate cancellation to the source future.
        if (state instanceof q) {
            future.cancel(((q) state).a);
            return false;
        }
        return false;
    }
}
