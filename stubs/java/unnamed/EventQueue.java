// Stand-in for the app-events library's queue: flushing keeps the events it would send in sent.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class EventQueue {
    public static final EventStore store = new EventStore();
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public static volatile ScheduledFuture scheduledFlush;
    public static final Runnable flushTask = () -> flush(1);
    /** What each flush would have sent, and the reason it was flushed for. */
    public static final List<EventPayload> sent = Collections.synchronizedList(new ArrayList<>());
    public static final List<Integer> flushReasons = Collections.synchronizedList(new ArrayList<>());

    private EventQueue() {}

    public static synchronized void flush(int reason) {
        ScheduledFuture pending = scheduledFlush;
        scheduledFlush = null;
        if (pending != null) {
            pending.cancel(false);
        }
        sent.addAll(store.drain());
        flushReasons.add(reason);
    }
}
