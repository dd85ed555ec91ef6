/*
 * A Runnable that passes a stored long to one of two components when it runs. The constructor that
 * is called sets kind, and run switches on kind to pick the target's type.
 */
package unnamed;

import java.util.Objects;

public final class DeferredTask implements Runnable {
    public final byte kind;
    public final long argument;
    public final ComponentBase target;

    public DeferredTask(ActivityComponent component, long timestamp) {
        this.kind = (byte) 0;
        this.argument = timestamp;
        Objects.requireNonNull(component);
        this.target = component;
    }

    public DeferredTask(DelayedComponent delayed, long timestamp) {
        this.kind = (byte) 1;
        this.argument = timestamp;
        Objects.requireNonNull(delayed);
        this.target = delayed;
    }

    @Override
    public final void run() {
        // Kind 0 casts target to ActivityComponent and kind 1 casts it to DelayedComponent. The
        // cast is sound only because each constructor sets kind and target together.
        switch (this.kind) {
            case 0:
                ((ActivityComponent) this.target).applyTimestamp(this.argument);
                return;
            default:
                DelayedComponent delayed = (DelayedComponent) this.target;
                // Reaches the ActivityComponent through the delayed component's host and checks
                // that it is initialized before recording the value.
                ActivityComponent component = ((ServiceHost) delayed.host).activityComponent;
                ServiceHost.checkInitialized(component);
                component.recordTimestamp(this.argument);
                // Clears pendingTask only after the timestamp is recorded, so the delayed
                // component still sees this task while it runs.
                delayed.pendingTask = null;
                return;
        }
    }
}
