/*
 * Turns the window insets of the type mask given at construction into padding on the view this
 * handler is attached to.
 */
package net.jalvovia.sdk;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import unnamed.WindowInsetsHandler;

public final class InsetsPaddingListener implements WindowInsetsHandler {
    public final int insetsType;

    public InsetsPaddingListener(final int insetsType) {
        this.insetsType = insetsType;
    }

    @Override
    public final WindowInsetsCompat applyInsets(final View v, final WindowInsetsCompat windowInsets) {
        final Insets insets = windowInsets.getInsets(insetsType);
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        // Returning CONSUMED stops these insets from being passed on to the view's children.
        return WindowInsetsCompat.CONSUMED;
    }
}
