/*
 * Builds a translucent, non-interactive panel pinned to the top-end corner of the activity's decor
 * view, with a network row, a downloaded row and a multi-line message. The constructor attaches
 * the panel and leaves it hidden. MiniController then shows it, fills its text and switches its
 * width between narrowWidth and wideWidth, and close detaches it.
 */
package net.synorex.mini;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.libsdl.app.SDLActivity;

public final class ProgressPanel extends LinearLayout implements AutoCloseable {
	public final int narrowWidth;
	public final int wideWidth;
	public final TextView messageView;
	public final TextView netLabelView;
	public final TextView netValueView;
	public final TextView downloadedLabelView;
	public final TextView downloadedValueView;

	public ProgressPanel(final SDLActivity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		setMinimumHeight(dpToPx(56));
		setAlpha(0.75F);
		setClickable(false);
		setFocusable(false);
		final GradientDrawable background = new GradientDrawable();
		background.setColor(0xff14181f);
		background.setCornerRadius((float) dpToPx(12));
		background.setStroke(dpToPx(1), 0xff434c5a);
		setBackground(background);
		netLabelView = createLabel(13, 0xffb0bbcb, false);
		downloadedLabelView = createLabel(13, 0xffb0bbcb, false);
		// createValueRow adds each row to the panel as it goes, so these calls fix the order:
		// network row, downloaded row, then the message view.
		netValueView = createValueRow(netLabelView, 0xffebc169);
		downloadedValueView = createValueRow(downloadedLabelView, 0xfff2f4f8);
		messageView = createLabel(13, 0xffebc169, false);
		messageView.setSingleLine(false);
		messageView.setEllipsize(null);
		messageView.setVisibility(GONE);
		addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
		// Font scales above 1 widen the panel, and the width is capped at screen width minus 32
		// dp. At density 2, font scale 1.3 and 1080 px, narrow is 468 px and wide is min(936,
		// 1016) = 936 px. max(1, ...) keeps both positive on very narrow screens.
		final float fontScale = Math.max(1.0F, getResources().getConfiguration().fontScale);
		final int availableWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(32);
		narrowWidth = Math.max(1, Math.min(dpToPx(180.0F * fontScale), availableWidth));
		wideWidth = Math.max(1, Math.min(dpToPx(360.0F * fontScale), availableWidth));
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(narrowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
		layoutParams.setMargins(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
		((ViewGroup) activity.getWindow().getDecorView()).addView(this, layoutParams);
	}

	@Override
	public void close() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * The result is rounded to the nearest pixel, so 0.75 dp at density 2 gives 2 px.
	 */
	public int dpToPx(final float dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Text size is in sp. Labels are single-line and end-ellipsized, which messageView undoes
	 * after creation.
	 */
	public TextView createLabel(final int textSize, final int color, final boolean bold) {
		final TextView textView = new TextView(getContext());
		textView.setText("");
		textView.setTextSize((float) textSize);
		textView.setTextColor(color);
		textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		textView.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}

	/**
	 * The label sits on the left and the value takes the remaining width, right-aligned. The
	 * method returns the value view, whose parent is the row that MiniController hides through
	 * getParent.
	 */
	public TextView createValueRow(final TextView label, final int valueColor) {
		final LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBaselineAligned(false);
		row.setMinimumHeight(dpToPx(20));
		row.addView(label);
		final TextView value = createLabel(14, valueColor, true);
		value.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		value.setPadding(dpToPx(4), 0, 0, 0);
		row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return value;
	}
}
