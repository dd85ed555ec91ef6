/*
 * One-shot layout listener that centres target's content in a 16:9 area of view. After the first
 * layout pass it removes itself, so margins are set once from view's measured size.
 */
package net.synorex.resource;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import net.synorex.mini.LayoutFactory;

public final class LayoutMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LayoutFactory dimens;
    public final RelativeLayout view;
    public final RelativeLayout.LayoutParams params;
    public final RelativeLayout target;

    public LayoutMarginListener(LayoutFactory dimens, RelativeLayout view, RelativeLayout.LayoutParams params, RelativeLayout target) {
        this.dimens = dimens;
        this.view = view;
        this.params = params;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = this.view.getWidth();
        // Width of a 16:9 area at the current height
        int contentWidth = (int) (this.view.getHeight() * 16.0 / 9.0);
        // When wider than 16:9 by more than 10dp, the extra width is split evenly between the
        // sides; for example 2400x1080 gives a contentWidth of 1920 and margins of 240 on each
        // side. Otherwise all four margins are 5dp.
        if (width > contentWidth + this.dimens.dpToPx(10.0F)) {
            int horizontalMargin = (width - contentWidth) / 2;
            this.params.setMargins(horizontalMargin, this.dimens.dpToPx(5.0F), horizontalMargin, this.dimens.dpToPx(5.0F));
        } else {
            this.params.setMargins(this.dimens.dpToPx(5.0F), this.dimens.dpToPx(5.0F), this.dimens.dpToPx(5.0F), this.dimens.dpToPx(5.0F));
        }

        this.target.setLayoutParams(this.params);
    }
}
