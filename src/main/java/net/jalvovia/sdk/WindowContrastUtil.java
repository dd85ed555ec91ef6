/*
 * Static helpers that turn off the system's enforced contrast scrim behind a window's status bar
 * or navigation bar.
 */
package net.jalvovia.sdk;

import android.view.Window;

public abstract class WindowContrastUtil {
    public static void disableStatusBarContrast(final Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void disableNavigationBarContrast(final Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
