/*
 * Keeps a NoticeInputDialog's counter up to date by calling updateCounter after each change to the
 * watched text. The other two hooks do nothing.
 */
package net.jalvovia.sdk;

import android.text.Editable;
import android.text.TextWatcher;

public final class PromptTextWatcher implements TextWatcher {
    public final NoticeInputDialog owner;

    public PromptTextWatcher(NoticeInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This runs after every edit, including pastes and deletions, so the counter reflects the
        // final text.
        owner.updateCounter();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
