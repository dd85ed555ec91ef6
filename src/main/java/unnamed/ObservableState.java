/*
 * Lets subclasses publish a value that listeners follow. setValue updates the value under a lock
 * and, when it changes, queues one task on the runner's executor with the listeners as a list.
 * Subclasses supply getValue, start and stop.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Holds a value and notifies the registered listeners on the task executor whenever it changes.
 */
public abstract class ObservableState {

    public final ExecutionContext taskRunner;

    public Object value;

    /**
     * A LinkedHashSet keeps listeners in the order they were added and ignores a listener added
     * twice.
     */
    public final LinkedHashSet listeners;

    public final Object lock;

    public final Context appContext;

    public ObservableState(Context context, ExecutionContext taskRunner) {
        this.taskRunner = taskRunner;
        // Keeps the application context rather than the one passed in.
        this.appContext = context.getApplicationContext();
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
    }

    public abstract Object getValue();

    public abstract void start();

    public abstract void stop();

    public final void setValue(Object value) {
        synchronized (this.lock) {
            Object current = this.value;
            // Nothing is stored or sent when the new value equals the current one. While the
            // current value is null, any call notifies, even setValue(null).
            if (current == null || !current.equals(value)) {
                this.value = value;
                // The listeners are passed as a list built inside the lock, so the task gets the
                // set as it stood at this change.
                List list = CollectionHelpers.toList(this.listeners);
                ((OrderedExecutor) this.taskRunner.executor).execute(new TaskRunnable(list, this, (byte) 9));
            }

        }
    }

}
