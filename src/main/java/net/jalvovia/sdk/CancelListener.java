/*
 * Reacts to a dialog being cancelled. Kinds 0 and 1 cancel a pending JavaScript prompt result. Any
 * other kind treats the target as a NoticeInputDialog and reports its current text to the native
 * side as not confirmed.
 */
package net.jalvovia.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import net.synorex.customtab.ServiceHandle;
import net.synorex.mini.GtMiniNative;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final byte kind;
    public final Object target;

    public CancelListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((JsPromptResult) target).cancel();
                return;
            case 1:
                ((JsPromptResult) target).cancel();
                return;
            default:
                NoticeInputDialog inputDialog = (NoticeInputDialog) target;
                // The submitted flag prevents a second report when the text was already sent, for
                // example by the back-key path that also sets this flag.
                if (!inputDialog.submitted) {
                    ServiceHandle tabSettings = inputDialog.config.tabSettings;
                    GtMiniNative.sendTextInputResult(inputDialog.inputField.getText().toString(), false);
                    inputDialog.submitted = true;
                    inputDialog.dismiss();
                }
        }
    }
}
