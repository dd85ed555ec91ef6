// Stands in for the bundled analytics library's delayed component: its host and the task it has
// pending.
package unnamed;

public class DelayedComponent extends ComponentBase {
    public final Object host;
    public Runnable pendingTask;

    public DelayedComponent(Object host) {
        this.host = host;
    }
}
