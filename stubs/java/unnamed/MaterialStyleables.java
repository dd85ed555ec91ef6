// Stands in for the bundled UI library's styleable arrays. ThemeEnforcement lists, sorted by id:
// 0 android:textAppearance, 1 enforceMaterialTheme, 2 enforceTextAppearance.
package unnamed;

import plus.mu.android.R;

public final class MaterialStyleables {
    public static final int[] ThemeEnforcement = {
            android.R.attr.textAppearance, R.attr.enforceMaterialTheme, R.attr.enforceTextAppearance};

    private MaterialStyleables() {}
}
