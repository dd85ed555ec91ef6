// Stands in for androidx CoordinatorLayout: the parent view that behaviors are told about; it
// lays out children as a FrameLayout.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Here it is a FrameLayout, whereas androidx's CoordinatorLayout extends ViewGroup.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
