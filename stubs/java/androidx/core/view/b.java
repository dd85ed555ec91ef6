package androidx.core.view;

import android.view.View;

import unnamed.WindowInsetsHandler;

/**
 * Stands in for androidx.core's ViewCompat (minified as b): j is setOnApplyWindowInsetsListener,
 * handing the platform insets to the listener and its answer back to the platform.
 */
public abstract class b {
    public static void j(View view, WindowInsetsHandler listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null
                : (v, insets) -> listener.applyInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }
}
