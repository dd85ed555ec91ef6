package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Stands in for androidx.core's OnApplyWindowInsetsListener.
 */
public interface WindowInsetsHandler {
    WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets);
}
