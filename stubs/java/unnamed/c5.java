package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the saved state registry (minified as c5): providers registered by key with e
 * write their Bundles into the activity's saved state, and a hands back a restored Bundle once.
 */
public final class c5 {
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private final LinkedHashMap<String, t4> providers = new LinkedHashMap<>();
    private Bundle restored;

    public final void e(String key, t4 provider) {
        if (providers.containsKey(key))
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        providers.put(key, provider);
    }

    /**
     * Returns null before restore, where SavedStateRegistry throws IllegalStateException.
     */
    public final Bundle a(String key) {
        if (restored == null)
            return null;
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }

    final void restore(Bundle savedInstanceState) {
        restored = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY);
    }

    /**
     * Unconsumed restored entries are dropped here, unlike the library, which carries them over.
     */
    final void save(Bundle outState) {
        Bundle all = new Bundle();
        for (Map.Entry<String, t4> entry : providers.entrySet())
            all.putBundle(entry.getKey(), entry.getValue().a());
        outState.putBundle(KEY, all);
    }
}
