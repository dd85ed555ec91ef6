/*
 * Builds a non-cancellable progress popup: a spinner above a line of white text on a rounded,
 * semi-transparent dark panel. The text can be supplied before the dialog is created, through the
 * message field, or afterwards, through messageView. PaymentManager uses both routes when it shows
 * progress.
 */
package net.jalvovia.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synorex.mini.GtMiniNative;
import net.synorex.resource.LanguageSetup;

public final class LoadingDialog extends BaseDialog {
    /**
     * Text to show once onCreate runs. It is read only there, so setting it after creation has no
     * effect.
     */
    public String message;
    /**
     * Stays null until onCreate has run. Callers check it to decide whether to update the live
     * view or to store message instead.
     */
    public TextView messageView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must come before setContentView, which follows further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        Context context = getContext();
        Resources resources = context.getResources();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        layout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.getDisplayMetrics()));
        // A width of 0dp gives a zero-pixel stroke, so the border draws nothing beyond the fill.
        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, resources.getDisplayMetrics());
        int borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, resources.getDisplayMetrics());
        int borderColor = Color.parseColor("#88000000");
        int fillcolor = Color.parseColor("#88000000");
        GradientDrawable mGrad = new GradientDrawable();
        mGrad.setColor(fillcolor);
        mGrad.setCornerRadius(borderRadius);
        mGrad.setStroke(borderWidth, borderColor);
        layout.setBackgroundDrawable(mGrad);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        // Ids 15 and 14 link the two views: the text is placed BELOW id 15 and is later found
        // again by id 14.
        progress.setId(15);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progress.setLayoutParams(progressParams);
        layout.addView(progress);

        // message text sits below the spinner (id 15)
        TextView textView = new TextView(context);
        textView.setId(14);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, 15);
        textParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, resources.getDisplayMetrics()), 0, 0);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textParams);
        LanguageSetup.instance.getClass();
        // This translated default is overwritten when message is applied at the end of onCreate.
        textView.setText(GtMiniNative.translate("Loading data \u2026"));
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        textView.setTextColor(Color.parseColor("#ffffffff"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        layout.addView(textView);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageView = this.findViewById(14);
        // A null message replaces the default text with empty text, because TextView shows null as
        // an empty string.
        messageView.setText(message);
    }

    public LoadingDialog(Context context) {
        super(context);
    }
}
