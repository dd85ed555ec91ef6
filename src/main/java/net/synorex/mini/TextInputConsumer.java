/*
 * Runs on the UI thread through postToUiThread, using options captured from
 * callback_showTextInput. It copies them into an SdkConfig bound to the state's activity and a new
 * ServiceHandle.
 */
package net.synorex.mini;

import java.util.function.Consumer;

import net.synorex.customtab.ServiceHandle;
import net.jalvovia.sdk.NoticeInputDialog;
import net.jalvovia.sdk.SdkConfig;

/**
 * Opens an input dialog for a native text request.
 */
public final class TextInputConsumer implements Consumer<MiniState> {
    public final int initialLimit;
    public final boolean press;
    public final boolean isMultiLine;
    public final boolean isPassword;
    public final String initialValue;

    public TextInputConsumer(String value, boolean multiLine, boolean password, boolean press, int limit) {
        this.initialLimit = limit;
        this.isMultiLine = multiLine;
        this.isPassword = password;
        this.initialValue = value;
        this.press = press;
    }

    @Override
    public void accept(MiniState arg) {
        ServiceHandle proxy = new ServiceHandle();
        SdkConfig config = new SdkConfig(arg.activity, proxy);

        // A negative limit is clamped to 0, so -5 becomes 0, while positive limits pass through
        // unchanged.
        config.maxLength = Math.max(0, initialLimit);
        config.multiLine = isMultiLine;
        config.password = isPassword;
        // A null initial value shows as empty text.
        config.initialText = (initialValue != null) ? initialValue : "";
        config.press = press;

        // The dialog is created from the config's context. Its input view, listener and submitted
        // flag are reset before the config is attached and the dialog is shown.
        NoticeInputDialog dialog = new NoticeInputDialog(config.context);
        dialog.inputView = null;
        dialog.listener = null;
        dialog.submitted = false;
        dialog.config = config;
        dialog.show();
    }
}
