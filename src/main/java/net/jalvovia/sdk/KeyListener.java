package net.jalvovia.sdk;

import android.view.KeyEvent;
import android.view.View;

import net.synorex.mini.GtMiniNative;

/**
 * Handles Enter and Back for a NoticeInputDialog. Other keys pass through.
 */
public final class KeyListener implements View.OnKeyListener {
    public final NoticeInputDialog owner;

    public KeyListener(NoticeInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        NoticeInputDialog dialog = this.owner;
        SdkConfig config = dialog.config;
        // Only key-down is handled, so each press acts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            dialog.submit();
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            // back key reports the current text as not confirmed and closes the dialog
            config.getClass();
            GtMiniNative.sendTextInputResult(dialog.inputField.getText().toString(), false);
            // Setting submitted stops CancelListener from reporting a second result.
            dialog.submitted = true;
            dialog.dismiss();
            return true;
        }
    }
}
