package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Stands in for AppCompat's context-available listener (minified as u4): before onCreate it takes
 * back the state t4 saved under "androidx:appcompat".
 */
public final class u4 {
    public final v4 activity;

    public u4(v4 activity) {
        this.activity = activity;
    }

    public final void a(Context context) {
        Bundle state = ((c5) activity.n.c).a("androidx:appcompat");
        if (state != null && state.getCharSequence("title") != null)
            activity.setTitle(state.getCharSequence("title"));
    }
}
