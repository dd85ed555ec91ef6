// Stand-in for a bundled work library's log tags.
package unnamed;

public final class WorkTags {
    public static final String TAG = "ConstraintTracking";

    private WorkTags() {}
}
