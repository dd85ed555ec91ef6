/*
 * ScrollView whose height is capped at the screen height minus 48dp.
 */
package net.synorex.resource;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

import net.synorex.mini.LayoutFactory;

public final class LimitedScrollView extends ScrollView {
    public final LayoutFactory dimens;
    public LimitedScrollView(LayoutFactory dimens, Context context) {
        super(context);
        this.dimens = dimens;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // An UNSPECIFIED spec uses the cap alone; other specs use the smaller of the cap and the
        // offered size. Re-issuing the height as AT_MOST lets short content be smaller, and
        // Math.max(1, ...) keeps the size positive when the cap is zero or negative.
        int maxContentHeight = dm.heightPixels - this.dimens.dpToPx(48.0F);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int newHeightSpec;
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            newHeightSpec = maxContentHeight;
        } else {
            int specHeight = MeasureSpec.getSize(heightMeasureSpec);
            newHeightSpec = Math.min(maxContentHeight, specHeight);
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(1, newHeightSpec), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
