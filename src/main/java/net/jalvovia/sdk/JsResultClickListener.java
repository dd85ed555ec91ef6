/*
 * Button listener that settles a JavaScript alert or confirm result. Kinds 1 and 4 cancel it,
 * while kinds 0, 2, 3 and any other value confirm it. For confirm(), confirming makes the page's
 * call return true and cancelling makes it return false.
 */
package net.jalvovia.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final JsResult result;

    public JsResultClickListener(JsResult result, byte kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                result.confirm();
                return;
            case 1:
                result.cancel();
                return;
            case 2:
                result.confirm();
                return;
            case 3:
                result.confirm();
                return;
            case 4:
                result.cancel();
                return;
            default:
                result.confirm();
        }
    }
}
