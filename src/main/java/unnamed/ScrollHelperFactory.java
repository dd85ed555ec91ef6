/*
 * Picks a scroll helper once, from the running API level, and keeps it in impl. Only the pu0
 * branch gets the view.
 */
package unnamed;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class ScrollHelperFactory {
    public final qu0 impl;

    public ScrollHelperFactory(NestedScrollView nestedScrollView) {
        // API 35 and above get the platform-backed implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.impl = new pu0(nestedScrollView);
        } else {
            this.impl = new qe0((byte) 6);
        }
    }
}
