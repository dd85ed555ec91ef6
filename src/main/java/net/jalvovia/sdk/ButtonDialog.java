/*
 * Builds a title-less dialog that cannot be cancelled, holding an optional centred message and a
 * vertical column of buttons inside a height-limited scroll view. Each button gets an
 * IndexClickListener with its position, and that listener forwards to a shared DialogClickRelay of
 * kind 0. The relay dismisses this dialog and passes the index to the PressCallback. The
 * constructor sets every field, and onCreate only reads them when it builds the views.
 */
package net.jalvovia.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.synorex.mini.LayoutFactory;
import net.synorex.mini.PressCallback;
import net.synorex.resource.IndexClickListener;
import net.synorex.resource.LanguageSetup;
import net.synorex.resource.LimitedScrollView;

public final class ButtonDialog extends BaseDialog {
    public final String title;
    public final PressCallback listener;
    public final String[] buttons;
    public final String message;

    public ButtonDialog(Activity activity, String title, String message, String[] buttons, PressCallback listener) {
        super(activity);
        this.title = title;
        this.message = message;
        // The array is cloned, so later writes to the caller's array do not change the labels
        // shown. A null array throws here.
        this.buttons = buttons.clone();
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Together with the next line, this blocks the back key and outside taps, so a button
        // press is the only way out and a press always reports an index.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Context context;
        LayoutFactory factory = new LayoutFactory(context = getContext());
        // Kind 0 makes the relay cast its host to ButtonDialog. Any other kind would cast to
        // RadioDialog.
        DialogClickRelay relay = new DialogClickRelay(this, (byte) 0);
        ViewGroup group = factory.createTitledPanel(title);
        String message = this.message;
        // A null or empty message adds no view, so the panel shows only the title and the buttons.
        if (message != null && !message.isEmpty()) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.parseColor("#405159"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            LanguageSetup.instance.getClass();
            messageView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(factory.dpToPx(16.0F), factory.dpToPx(16.0F), factory.dpToPx(16.0F), factory.dpToPx(16.0F));
            group.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int index = 0;
        while (true) {
            String[] buttons = this.buttons;
            if (index >= buttons.length) {
                break;
            }
            // the first button is the highlighted one
            View buttonView = factory.createButton(buttons[index], index == 0);
            buttonView.setOnClickListener(new IndexClickListener(relay, index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(factory.dpToPx(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Only the second and later buttons get a top margin, so the 8dp gaps fall between
            // buttons and not above the first.
            if (index > 0) {
                params.topMargin = factory.dpToPx(8.0F);
            }
            group.addView(buttonView, params);
            ++index;
        }

        ScrollView scrollView = new LimitedScrollView(factory, (Context) factory.host);
        scrollView.setFillViewport(false);
        scrollView.addView(group);
        setContentView(scrollView);
        // The width is 420dp, capped at screen width minus 32dp. For example, at density 2 on a
        // 720px screen, 840px vs 720-64=656px gives 656px.
        getWindow().setLayout(Math.min(factory.dpToPx(420.0F), getContext().getResources().getDisplayMetrics().widthPixels - factory.dpToPx(32.0F)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
