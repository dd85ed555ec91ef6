/*
 * Routes an item index chosen in a ButtonDialog or RadioDialog to that dialog's PressCallback.
 */
package net.jalvovia.sdk;

import java.util.function.IntConsumer;

public final class DialogClickRelay implements IntConsumer {
    public final byte kind;
    public final BaseDialog host;

    public DialogClickRelay(BaseDialog host, byte kind) {
        this.kind = kind;
        this.host = host;
    }

    // kind 0 belongs to a ButtonDialog, any other kind to a RadioDialog
    @Override
    public final void accept(int index) {
        switch (kind) {
            case 0: {
                ButtonDialog dialog = (ButtonDialog) host;
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // already closed. Both branches follow this order.
                dialog.dismiss();
                dialog.listener.accept(index);
                return;
            }
            default: {
                RadioDialog dialog = (RadioDialog) host;
                dialog.dismiss();
                dialog.listener.accept(index);
            }
        }
    }
}
