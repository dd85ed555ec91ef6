package unnamed;

import android.app.ActionBar;

/**
 * Stands in for AppCompat's action bar (minified as za1) over the platform ActionBar: e is its
 * decor toolbar t21, h records that home-as-up was set by the caller.
 */
public final class za1 {
    public final Object e;
    public boolean h;

    public za1(ActionBar bar) {
        this.e = new t21(bar);
    }
}
