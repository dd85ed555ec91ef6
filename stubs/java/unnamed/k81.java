package unnamed;

import java.util.WeakHashMap;

/**
 * Stands in for androidx.core's ViewCompat static state (minified as k81): a is its per-view map.
 */
public abstract class k81 {
    public static final WeakHashMap a = new WeakHashMap();
}
