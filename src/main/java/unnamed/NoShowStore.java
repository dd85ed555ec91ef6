/*
 * Bundles three values, set once at construction, for a closing popup; preferences and activity
 * are typed Object, so users cast them back.
 */
package unnamed;

/**
 * What PopupWebDialog needs when it closes: the preferences that keep the "do not show today"
 * choice, today's day id to store there, and the activity to finish.
 */
public final class NoShowStore {
    public final Object preferences;
    public final int dayId;
    public final Object activity;

    public NoShowStore(Object preferences, int dayId, Object activity) {
        this.preferences = preferences;
        this.dayId = dayId;
        this.activity = activity;
    }
}
