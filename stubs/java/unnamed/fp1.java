// Stands in for the bundled protobuf runtime's generated-message base. A message answers its
// generic operations through h(n): 1 is-initialized, 3 message info, 4 new mutable instance,
// 5 new builder, 6 default instance. p registers a message class's default instance.
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class fp1 {
    public static final Map<Class<?>, fp1> defaultInstances = new ConcurrentHashMap<>();

    public static void p(Class<?> cls, fp1 defaultInstance) {
        defaultInstances.put(cls, defaultInstance);
    }

    public abstract Object h(int method);

    /** A new builder for this message type. */
    public final ap1 i() {
        return (ap1) h(5);
    }
}
