// Stands in for the bundled analytics library's activity component: it keeps the timestamps it
// is given (-1 until then).
package unnamed;

public class ActivityComponent extends ComponentBase {
    public long appliedTimestamp = -1;
    public long recordedTimestamp = -1;

    public void applyTimestamp(long timestamp) {
        appliedTimestamp = timestamp;
    }

    public void recordTimestamp(long timestamp) {
        recordedTimestamp = timestamp;
    }
}
