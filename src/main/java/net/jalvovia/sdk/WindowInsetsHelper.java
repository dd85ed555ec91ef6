/*
 * Makes a window's decor fit inside the system bars by calling setDecorFitsSystemWindows(true), a
 * method that exists only from API level 30.
 */
package net.jalvovia.sdk;

import android.view.Window;

public abstract class WindowInsetsHelper {
    public static void fitDecorToSystem(final Window win) {
        win.setDecorFitsSystemWindows(true);
    }
}
