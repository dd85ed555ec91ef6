package unnamed;

import android.os.Bundle;

/**
 * Stands in for AppCompat's saved state provider (minified as t4): saves the activity's title.
 */
public final class t4 {
    public final v4 activity;

    public t4(v4 activity) {
        this.activity = activity;
    }

    public final Bundle a() {
        Bundle state = new Bundle();
        state.putCharSequence("title", activity.getTitle());
        return state;
    }
}
