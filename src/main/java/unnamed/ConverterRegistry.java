/*
 * Registers one default converter entry for tn.class in a map of per-class concurrent maps;
 * registerDefault installs a new single-entry map or adds that entry to the one already present.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ConverterRegistry implements lz0, go0 {
    public final HashMap<Class<?>, ConcurrentHashMap<dv0, i5>> converters = new HashMap<>();
    public ArrayDeque queue = new ArrayDeque();

    public final void registerDefault() {
        Class cls = tn.class;
        ConcurrentHashMap<dv0, i5> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put(dv0.m, i5.l);
        // The contains-then-put on the plain HashMap runs under this instance's lock, so only
        // callers that also lock on this registry see it as one step; a second call finds the key
        // and re-puts the same entry.
        synchronized (this) {
            if (!converters.containsKey(cls)) {
                converters.put(cls, concurrentHashMap);
            } else {
                (converters.get(cls)).put(dv0.m, i5.l);
            }
        }
    }
}
