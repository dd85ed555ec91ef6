// Stands in for the bundled SDK's crash guard: an object or class whose code threw is remembered
// as crashing, so callers skip it from then on.
package unnamed;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CrashGuard {
    public static final Set<Object> crashingObjects = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private CrashGuard() {}

    public static void handleThrowable(Throwable e, Object o) {
        crashingObjects.add(o);
        Log.w("CrashGuard", "disabled after a crash: " + o, e);
    }
}
