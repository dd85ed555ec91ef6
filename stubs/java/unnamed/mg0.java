package unnamed;

import android.view.Window;

/**
 * Stands in for androidx.core's WindowCompat (minified as mg0): d is setDecorFitsSystemWindows.
 */
public abstract class mg0 {
    public static void d(Window window, boolean decorFitsSystemWindows) {
        // No pre-API 30 fallback, unlike WindowCompat.
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
