/*
 * Button listener that cancels a pending JavaScript prompt result for either kind, so the page's
 * prompt() call receives null.
 */
package net.jalvovia.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final JsPromptResult result;

    public JsPromptCancelListener(JsPromptResult result, byte kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                result.cancel();
                return;
            default:
                result.cancel();
        }
    }
}
