package net.jalvovia.sdk;

import android.view.View;

/**
 * NoticeDialog's button listener. Kind 0 (positive) asks the dialog's Retryable isReady() and
 * closes the dialog only when it answers true; kind 1 (negative) closes the dialog, then calls
 * reset().
 */
public final class DialogClickListener implements View.OnClickListener {
    public final NoticeDialog dialog;
    public final byte kind;

    public DialogClickListener(NoticeDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                if (dialog.listener.isReady()) {
                    dialog.dismiss();
                }
                return;
            default:
                dialog.dismiss();
                dialog.listener.reset();
        }
    }
}
