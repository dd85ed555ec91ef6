// Stands in for the bundled analytics library's service host: it owns the activity component,
// which must be made before use.
package unnamed;

public class ServiceHost {
    public ActivityComponent activityComponent;

    public static void checkInitialized(ActivityComponent component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
