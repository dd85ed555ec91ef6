/*
 * On click, maps the group's checked radio id to its position in ids and passes that position to
 * the relay. The button is disabled first, so the choice is sent once. If nothing is checked or
 * the id is not in ids, nothing happens.
 */
package net.synorex.resource;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import net.jalvovia.sdk.DialogClickRelay;

public final class RadioSelectionClickListener implements View.OnClickListener {
    public final RadioGroup group;
    public final int[] ids;
    public final Button button;
    public final DialogClickRelay callback;

    public RadioSelectionClickListener(RadioGroup group, int[] ids, Button button, DialogClickRelay callback) {
        this.group = group;
        this.ids = ids;
        this.button = button;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int checkedId = this.group.getCheckedRadioButtonId();
        // For example, with ids {11, 12, 13} and 12 checked, position 1 is sent.
        for (int i = 0; i < this.ids.length; ++i) {
            if (checkedId == this.ids[i]) {
                this.button.setEnabled(false);
                this.callback.accept(i);
                break;
            }
        }
    }
}
