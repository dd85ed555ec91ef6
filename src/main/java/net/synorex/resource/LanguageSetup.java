/*
 * Sets the native translation language. Loading the class sets the system language in the static
 * initializer, so reading LanguageSetup.instance, as callers do before translate, ensures a
 * language is set. applySavedLanguage reads common.language from settings.json in the files dir
 * and sets it trimmed. A missing file, an unreadable file, invalid JSON, or a missing, non-string
 * or blank value falls back to the system language.
 */
package net.synorex.resource;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.synorex.mini.GtMiniNative;
import net.jalvovia.sdk.LanguageProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class LanguageSetup {
    public static final LanguageSetup instance;

    static {
        LanguageSetup setup = new LanguageSetup();
        GtMiniNative.setLanguage(LanguageProvider.systemLanguage());
        instance = setup;
    }

    public static void applySavedLanguage(Activity activity) {
        String language = "";
        File settings = new File(activity.getFilesDir(), "settings.json");
        if (settings.isFile()) {
            try {
                JSONObject root = new JSONObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
                JSONObject common = root.optJSONObject("common");
                Object saved = common != null ? common.opt("language") : null;
                if (saved instanceof String) {
                    language = ((String)saved).trim();
                }
            } catch (IOException | JSONException e) {
                Log.w("GtLang", "Cannot read saved game language", e);
            }
        }
        GtMiniNative.setLanguage(language.isEmpty() ? LanguageProvider.systemLanguage(): language);
    }
}
