// Stand-in for a bundled coroutines library's minified safe flow collector; o is the context it collects in.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ot0 {
    public final Context o;

    public ot0(zl... elements) {
        o = new Context(elements);
    }

    /** The collector's context: its elements by key. */
    public static final class Context {
        private final Map<am, zl> elements = new HashMap<>();

        Context(zl[] items) {
            for (zl item : items) {
                elements.put(item.getKey(), item);
            }
        }

        public zl i(am key) {
            return elements.get(key);
        }
    }
}
