// Stand-in for the app-events library's per-app list of events waiting to be sent.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Subscriber {
    public final List<EventPayload> events = new ArrayList<>();

    public void add(EventPayload payload) {
        events.add(payload);
    }
}
