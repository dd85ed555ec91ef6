package net.synorex.mini;

import java.util.function.Consumer;

import net.synorex.customtab.ServiceHandle;
import net.jalvovia.sdk.NoticeInputDialog;
import net.jalvovia.sdk.SdkConfig;

/**
 * Opens an input dialog for a native text request. multiLine is kept in isMultiLine and
 * becomes config.fullscreen. password becomes showTitle, and press becomes closeOnExit.
 */
public final class TextInputConsumer implements Consumer<MiniState> {
    public final int initialLimit;
    public final boolean dismiss;
    public final boolean isMultiLine;
    public final boolean isPassword;
    public final String initialValue;

    public TextInputConsumer(String value, boolean multiLine, boolean password, boolean press, int limit) {
        this.initialLimit = limit;
        this.isMultiLine = multiLine;
        this.isPassword = password;
        this.initialValue = value;
        this.dismiss = press;
    }

    @Override
    public void accept(MiniState arg) {
        ServiceHandle proxy = new ServiceHandle();
        SdkConfig config = new SdkConfig(arg.activity, proxy);

        // Negative limits clamp to 0, so -1 gives 0 and 64 stays 64.
        config.alpha = Math.max(0, initialLimit);
        config.fullscreen = isMultiLine;
        config.showTitle = isPassword;
        // A null initial value shows as an empty label.
        config.label = (initialValue != null) ? initialValue : "";
        config.closeOnExit = dismiss;

        NoticeInputDialog dialog = new NoticeInputDialog(config.context);
        dialog.inputView = null;
        dialog.listener = null;
        dialog.submitted = false;
        dialog.config = config;
        dialog.show();
    }
}
