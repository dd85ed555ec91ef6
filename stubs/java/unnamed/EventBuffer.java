// Stand-in for a bundled library's buffer of events waiting to be sent, and its batch ids.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class EventBuffer {
    public static Integer activeId;
    public static Integer pendingId;
    public static int retryCount;
    private static final List<Object> pending = new ArrayList<>();

    private EventBuffer() {}

    public static List<Object> pendingEvents() {
        return pending;
    }
}
