// Stand-in for a bundled library's event source: listeners guarded by lock.
package unnamed;

import java.util.ArrayList;

public final class EventSource {
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
}
