/*
 * When the NoticeInputDialog appears, this listener focuses its input field and asks the input
 * method to show the soft keyboard.
 */
package net.jalvovia.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowFocusListener implements DialogInterface.OnShowListener {
    public final NoticeInputDialog owner;

    public ShowFocusListener(NoticeInputDialog owner) {
        this.owner = owner;
    }

    // focuses the input field and opens the soft keyboard, retrying with another flag if needed
    @Override
    public final void onShow(DialogInterface dialog) {
        View inputField = owner.inputField;
        // Focusability is forced on in both modes because requestFocus returns false for a view
        // that cannot take focus, and the keyboard would then not open.
        if (!inputField.isFocusable()) {
            inputField.setFocusable(true);
        }

        if (!inputField.isFocusableInTouchMode()) {
            inputField.setFocusableInTouchMode(true);
        }

        if (inputField.requestFocus()) {
            // If focus is refused, no keyboard request is made. A missing input method service is
            // skipped as well.
            InputMethodManager inputMethodManager = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If SHOW_IMPLICIT is refused, SHOW_FORCED is tried.
            if (inputMethodManager != null && !inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)) {
                inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
