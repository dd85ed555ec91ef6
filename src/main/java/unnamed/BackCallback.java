package unnamed;

import android.window.OnBackInvokedCallback;

/** The OnBackInvokedCallback that BackCallbackHandle registers: a back gesture runs the action. */
public final class BackCallback implements OnBackInvokedCallback {
    public final Runnable action;
    public final byte kind;

    public BackCallback(Runnable action, byte kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onBackInvoked() {
        action.run();
    }
}
