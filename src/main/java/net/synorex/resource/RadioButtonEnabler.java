/*
 * Enables the button only while some radio in the group is checked; clearCheck reports View.NO_ID,
 * which disables it.
 */
package net.synorex.resource;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public final class RadioButtonEnabler implements RadioGroup.OnCheckedChangeListener {
    public final Button button;

    public RadioButtonEnabler(Button button) {
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        this.button.setEnabled(checkedId != View.NO_ID);
    }
}
