package net.jalvovia.sdk;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Language tags for the game's native client, such as "en-US" or "zh-TW". getLanguage is the
 * language the app runs in (its default locale), systemLanguage the device's own setting.
 */
public final class LanguageProvider {
    private LanguageProvider() {}

    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String systemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
    }
}
