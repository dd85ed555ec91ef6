package net.jalvovia.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synorex.mini.GtMiniNative;
import net.synorex.mini.LayoutFactory;

/**
 * Asks for the text that native requested with callback_showTextInput and sends it back once
 * through GtMiniNative.sendTextInputResult: committed by the button, Enter or the IME action,
 * not committed by Back or cancel. The caller sets config before show().
 */
public final class NoticeInputDialog extends BaseDialog {
    public LinearLayout inputView;
    public TextWatcher listener;
    public boolean submitted;
    public SdkConfig config;
    public EditText inputField;

    public NoticeInputDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutFactory factory = new LayoutFactory(getContext());
        LinearLayout group = factory.createTitledPanel(GtMiniNative.translate("Input"));

        // Id 16 is the layout's prompt label, which shows the counter; id 17 is its edit field.
        inputView = factory.createInputLayout();
        inputView.setPadding(factory.dpToPx(12.0F), factory.dpToPx(8.0F), factory.dpToPx(12.0F), factory.dpToPx(8.0F));
        inputField = (EditText) inputView.findViewById(17);
        int type = InputType.TYPE_CLASS_TEXT;
        if (config.password) {
            type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (config.multiLine) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        inputField.setInputType(type);
        if (config.multiLine && !config.password) {
            inputField.setHorizontallyScrolling(false);
            inputField.setMaxLines(5);
        } else {
            inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // A limit of 0 means no limit.
        if (config.maxLength > 0) {
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.maxLength)});
        }
        inputField.setText(config.initialText);
        inputField.setOnKeyListener(new KeyListener(this));
        inputField.setOnEditorActionListener(new EditorActionListener(this));
        inputField.addTextChangedListener(listener = new PromptTextWatcher(this));
        updateCounter();
        group.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = factory.createButton(GtMiniNative.translate("OK"), true);
        button.setOnClickListener(view -> submit());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(factory.dpToPx(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        group.addView(button, buttonParams);

        setOnShowListener(new ShowFocusListener(this));
        setOnCancelListener(new CancelListener(this, (byte) 2));
        setContentView(group);
        getWindow().setLayout(Math.min(factory.dpToPx(420.0F), getContext().getResources().getDisplayMetrics().widthPixels - factory.dpToPx(32.0F)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Sends the text as committed and closes; a dialog that has already answered stays silent. */
    public final void submit() {
        if (submitted) return;
        submitted = true;
        GtMiniNative.sendTextInputResult(inputField.getText().toString(), true);
        dismiss();
    }

    /** Shows the text's length, with the limit when there is one, e.g. "3/16". */
    public final void updateCounter() {
        int length = inputField.getText().length();
        int limit = config.maxLength;
        ((TextView) inputView.findViewById(16)).setText(limit > 0 ? length + "/" + limit : String.valueOf(length));
    }
}
