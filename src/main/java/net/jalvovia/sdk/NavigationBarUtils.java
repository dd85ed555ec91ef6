package net.jalvovia.sdk;

import android.graphics.Color;
import android.view.Window;

/**
 * The divider setter exists only from API level 28. Call it only on such devices.
 */
public abstract class NavigationBarUtils {
    /**
     * Clears the line between the transparent navigation bar and the content.
     */
    public static void configureNavigationBar(final Window window) {
        window.setNavigationBarDividerColor(Color.TRANSPARENT);
    }
}
