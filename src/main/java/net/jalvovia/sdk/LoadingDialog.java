package net.jalvovia.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synorex.mini.GtMiniNative;
import net.synorex.resource.LanguageSetup;

/**
 * A translucent spinner with a caption that the user can't cancel.
 */
public final class LoadingDialog extends BaseDialog {
    /**
     * Text assigned before onCreate is shown once the view exists.
     */
    public String message;
    public TextView messageView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Mode 32 is SOFT_INPUT_ADJUST_PAN.
        getWindow().setSoftInputMode(32);
        // Requested before setContentView, as window features must be.
        requestWindowFeature(1);
        setCancelable(false);
        Context _this = getContext();
        Resources resources = _this.getResources();
        RelativeLayout layout = new RelativeLayout(_this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        layout.setPadding((int) TypedValue.applyDimension(1, 20.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(1, 5.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(1, 20.0f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(1, 5.0f, resources.getDisplayMetrics()));
        // A zero-width stroke, so no border shows.
        int borderWdith = (int) TypedValue.applyDimension(1, 0.0f, resources.getDisplayMetrics());
        int borderRadiuss = (int) TypedValue.applyDimension(1, 3.0f, resources.getDisplayMetrics());
        int borderColor = Color.parseColor("#88000000");
        int fillcolor = Color.parseColor("#88000000");
        GradientDrawable mGrad = new GradientDrawable();
        mGrad.setColor(fillcolor);
        mGrad.setCornerRadius((float) borderRadiuss);
        mGrad.setStroke(borderWdith, borderColor);
        layout.setBackgroundDrawable(mGrad);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        ProgressBar progress = new ProgressBar(_this, null, android.R.attr.progressBarStyle);
        // Ids 15 and 14 tie the caption's BELOW rule and the lookup at the end to these views, so
        // they must stay unique in this layout.
        progress.setId(15);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 10 is ALIGN_PARENT_TOP and rule 14 is CENTER_HORIZONTAL.
        progressParams.addRule(10);
        progressParams.addRule(14);
        progress.setLayoutParams(progressParams);
        layout.addView(progress);

        // message text sits below the spinner (id 15)
        TextView textView = new TextView(_this);
        textView.setId(14);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is BELOW.
        textParams.addRule(3, 15);
        textParams.setMargins(0, (int) TypedValue.applyDimension(1, 4.0f, resources.getDisplayMetrics()), 0, 0);
        textParams.addRule(14);
        textView.setLayoutParams(textParams);
        LanguageSetup.instance.getClass();
        // This default is replaced by message at the end of onCreate. A null message shows no
        // text.
        textView.setText(GtMiniNative.translate("Loading data \u2026"));
        textView.setTypeface(Typeface.create("sans-serif", 0));
        textView.setTextSize(2, 13.0f);
        textView.setTextColor(Color.parseColor("#ffffffff"));
        textView.setGravity(17);
        textView.setTextAlignment(1);
        layout.addView(textView);
        setContentView(layout);
        // Replaces the earlier window background with a fully transparent color.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // messageView is assigned only here, so showProgress writes to message until the dialog is
        // created.
        messageView = this.findViewById(14);
        messageView.setText(message);
    }

    public LoadingDialog(Context context) {
        super(context);
    }
}
