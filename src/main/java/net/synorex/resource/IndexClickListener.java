/*
 * Click listener bound to a fixed index; each click passes that index to the DialogClickRelay, so
 * one relay can serve several buttons.
 */
package net.synorex.resource;

import android.view.View;

import net.jalvovia.sdk.DialogClickRelay;

public final class IndexClickListener implements View.OnClickListener {

    public final DialogClickRelay listener;
    public final int index;

    public IndexClickListener(DialogClickRelay listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.listener.accept(this.index);
    }
}
