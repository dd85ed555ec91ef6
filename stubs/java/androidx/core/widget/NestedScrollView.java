// Stands in for androidx NestedScrollView: a vertical scroll container.
package androidx.core.widget;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Here it is a ScrollView; androidx's NestedScrollView extends FrameLayout.
 */
public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
