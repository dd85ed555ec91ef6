/*
 * Turns keyboard editor actions in a NoticeInputDialog's field into a submit on that dialog.
 */
package net.jalvovia.sdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final NoticeInputDialog owner;

    public EditorActionListener(NoticeInputDialog owner) {
        this.owner = owner;
    }

    // submits on IME action "done" or an unspecified action
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            owner.submit();
            return true;
        }

        // Returning false leaves other actions, such as next or search, to the field's default
        // handling.
        return false;
    }
}
