/*
 * Button listener that confirms a JavaScript prompt with the text typed into the EditText of id 17
 * inside the given layout. Both kinds behave the same.
 */
package net.jalvovia.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class PromptConfirmListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final LinearLayout layout;
    public final JsPromptResult result;

    public PromptConfirmListener(LinearLayout layout, JsPromptResult result, byte kind) {
        this.kind = kind;
        this.layout = layout;
        this.result = result;
    }

    // confirms the prompt with the text of the input field (id 17)
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The field is looked up at click time, so the page gets whatever is typed at that
                // moment. An empty field confirms with "".
                result.confirm(((EditText) layout.findViewById(17)).getText().toString());
                return;
            default:
                result.confirm(((EditText) layout.findViewById(17)).getText().toString());
        }
    }
}
