// Stand-in for the app-events library's store of waiting events, one Subscriber per EventContext.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventStore {
    public final Map<EventContext, Subscriber> subscribers = new HashMap<>();
    public final CallableResult result = new CallableResult();

    public synchronized Subscriber getSubscriber(EventContext context) {
        return subscribers.computeIfAbsent(context, c -> new Subscriber());
    }

    public synchronized int eventCount() {
        int count = 0;
        for (Subscriber s : subscribers.values()) {
            count += s.events.size();
        }
        return count;
    }

    /** Takes every waiting event out of the store. */
    public synchronized List<EventPayload> drain() {
        List<EventPayload> all = new ArrayList<>();
        for (Subscriber s : subscribers.values()) {
            all.addAll(s.events);
        }
        subscribers.clear();
        return all;
    }
}
