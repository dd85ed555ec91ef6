/*
 * Builds a non-cancellable, single-choice dialog: a message, a RadioGroup with one two-line option
 * per label, and one confirm button. Each option is custom drawn, with a ring indicator and a
 * background that changes with pressed, checked and focused state. The button starts disabled. A
 * RadioButtonEnabler watches the group for check changes. A RadioSelectionClickListener receives
 * the group, the generated option ids and a DialogClickRelay of kind 1, and the relay dismisses
 * the dialog and passes an index to the PressCallback. checkedIndex may preselect an option.
 */
package net.jalvovia.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import net.synorex.mini.LayoutFactory;
import net.synorex.mini.PressCallback;
import net.synorex.resource.LanguageSetup;
import net.synorex.resource.LimitedScrollView;
import net.synorex.resource.RadioButtonEnabler;
import net.synorex.resource.RadioSelectionClickListener;

public final class RadioDialog extends BaseDialog {
    public final String buttonText;
    public final PressCallback listener;
    public final String[] descriptions;
    public final String message;
    public final String title;
    public final String[] labels;
    public final int checkedIndex;

    public RadioDialog(Activity activity, String title, String message, String buttonText, String[] labels, String[] descriptions, int checkedIndex, PressCallback listener) {
        super(activity);
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        // Both arrays are cloned. descriptions must be at least as long as labels, because it is
        // read at the same index.
        this.labels = labels.clone();
        this.descriptions = descriptions.clone();
        this.checkedIndex = checkedIndex;
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Context context;
        LayoutFactory factory = new LayoutFactory(context = getContext());
        // Kind 1 makes the relay treat its host as a RadioDialog.
        DialogClickRelay relay = new DialogClickRelay(this, (byte) 1);
        ViewGroup group = factory.createTitledPanel(title);
        LanguageSetup languageSetup = LanguageSetup.instance;
        TextView messageView = new TextView(context);
        // The message view is always added, even when message is null or empty, in which case it
        // shows empty text above the options.
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        languageSetup.getClass();
        messageView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        messageView.setTextColor(Color.parseColor("#405159"));
        messageView.setPadding(factory.dpToPx(12.0F), factory.dpToPx(12.0F), factory.dpToPx(12.0F), 0);
        group.addView(messageView);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setPadding(factory.dpToPx(12.0F), factory.dpToPx(6.0F), factory.dpToPx(12.0F), factory.dpToPx(8.0F));
        String[] labels = this.labels;
        int length = labels.length;
        // Keeps each option's generated id in label order, so an id can be mapped back to its
        // index and checkedIndex can be mapped to an id.
        int[] ids = new int[length];
        int index = 0;
        while (index < labels.length) {
            RadioButton radio = new RadioButton(context);
            radio.setId(ids[index] = View.generateViewId());
            // label on the first line, description in a lighter, smaller style below it
            SpannableString text = new SpannableString(labels[index] + "\n" + descriptions[index]);
            // The spans start just past the newline. For a label "Fast", start is 5, so only the
            // description is greyed and scaled to 93%.
            int start = labels[index].length() + 1;
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#727879")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.93F), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            radio.setText(text);
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            LanguageSetup.instance.getClass();
            radio.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            radio.setTextColor(Color.parseColor("#405159"));

            GradientDrawable border = new GradientDrawable();
            // The 18dp ring serves as the indicator.
            border.setShape(GradientDrawable.OVAL);
            border.setSize(factory.dpToPx(18.0F), factory.dpToPx(18.0F));
            border.setColor(Color.WHITE);
            border.setStroke(factory.dpToPx(1.0F), -16757383);

            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(-16757383);

            LayerDrawable checkedLayer = new LayerDrawable(new Drawable[]{border, dot});
            int insetPx = factory.dpToPx(5.0F);
            // Insetting the dot by 5dp on each side of the 18dp ring leaves an 8dp filled centre
            // when checked.
            checkedLayer.setLayerInset(1, insetPx, insetPx, insetPx, insetPx);

            StateListDrawable checkStates = new StateListDrawable();
            checkStates.addState(new int[]{android.R.attr.state_checked}, checkedLayer);
            // The unchecked state uses a mutated copy of the ring, so it is a separate drawable
            // instance from the one layered in checkedLayer. The empty state set comes last,
            // because the first matching state wins.
            checkStates.addState(new int[0], border.getConstantState().newDrawable().mutate());

            radio.setButtonDrawable(new InsetDrawable(checkStates, factory.dpToPx(8.0F), factory.dpToPx(11.0F), factory.dpToPx(6.0F), 0));
            // Clearing the tint keeps the drawn colours instead of letting the theme tint the
            // indicator.
            radio.setButtonTintList(null);
            // Two-line text stays top-aligned beside the indicator.
            radio.setGravity(Gravity.START | Gravity.TOP);

            // The order sets priority: pressed beats checked, checked beats focused, and the empty
            // set is the fallback.
            int[][] stateSets = {{android.R.attr.state_pressed}, {android.R.attr.state_checked}, {android.R.attr.state_focused}, new int[0]};
            StateListDrawable background = new StateListDrawable();

            for (int state = 0; state < 4; state++) {
                int fillColor;
                int strokeColor;
                if (state == 0) {
                    fillColor = Color.parseColor("#dcecf4");
                    strokeColor = -16757383;
                } else if (state != 1) {
                    // Focused options get the coloured stroke, while the default state gets a
                    // transparent stroke, so borders keep the same width in every state.
                    strokeColor = state == 2 ? -16757383 : Color.TRANSPARENT;
                    fillColor = Color.WHITE;
                } else {
                    fillColor = Color.parseColor("#edf5fa");
                    strokeColor = -16757383;
                }
                GradientDrawable stateDrawable = new GradientDrawable();
                stateDrawable.setColor(fillColor);
                stateDrawable.setStroke(factory.dpToPx(1.0F), strokeColor);
                background.addState(stateSets[state], stateDrawable);
            }
            radio.setBackground(background);
            radio.setPadding(0, factory.dpToPx(10.0F), factory.dpToPx(8.0F), factory.dpToPx(10.0F));
            radio.setCompoundDrawablePadding(factory.dpToPx(4.0F));
            radio.setLineSpacing(factory.dpToPx(5.0F), 1.0F);
            radio.setMinimumHeight(factory.dpToPx(68.0F));

            RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The index is advanced here, so every option except the last gets a 6dp bottom
            // margin. With three labels, the first two get it.
            if (++index < labels.length) {
                radioParams.bottomMargin = factory.dpToPx(6.0F);
            }
            radioGroup.addView(radio, radioParams);
        }

        group.addView(radioGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button button = factory.createButton(buttonText, true);
        // The button starts disabled, so it cannot be pressed before an option is chosen.
        button.setEnabled(false);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(factory.dpToPx(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        group.addView(button, buttonParams);
        // The listener is attached before the preselection below, so the check made there also
        // reaches RadioButtonEnabler.
        radioGroup.setOnCheckedChangeListener(new RadioButtonEnabler(button));
        button.setOnClickListener(new RadioSelectionClickListener(radioGroup, ids, button, relay));

        int selected = checkedIndex;
        // A negative or out-of-range checkedIndex, such as -1, leaves every option unchecked.
        if (selected >= 0 && selected < length) {
            radioGroup.check(ids[selected]);
        }

        ScrollView scrollView = new LimitedScrollView(factory, (Context) factory.host);
        scrollView.setFillViewport(false);
        scrollView.addView(group);
        setContentView(scrollView);
        // Same width rule as ButtonDialog: 420dp, capped at screen width minus 32dp.
        getWindow().setLayout(Math.min(factory.dpToPx(420.0F), getContext().getResources().getDisplayMetrics().widthPixels - factory.dpToPx(32.0F)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
