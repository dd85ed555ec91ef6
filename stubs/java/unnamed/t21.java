package unnamed;

import android.app.ActionBar;

/**
 * Stands in for AppCompat's decor toolbar (minified as t21): b holds the display options (the
 * platform's ActionBar.DISPLAY_* values) and a sets them.
 */
public final class t21 {
    public final ActionBar bar;
    public int b;

    public t21(ActionBar bar) {
        this.bar = bar;
        this.b = bar.getDisplayOptions();
    }

    public final void a(int options) {
        b = options;
        bar.setDisplayOptions(options);
    }
}
