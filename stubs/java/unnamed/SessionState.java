// Stand-in for the app-events library's session state: the flush mode and the events kept on disk.
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class SessionState {
    /** 2 means flush only when asked to. */
    public static int flushMode;
    public static final String FILE = "persisted_events";

    private SessionState() {}

    public static int getFlushMode() {
        return flushMode;
    }

    /** Appends the subscriber's events to the app's events file, one "appId TAB name" a line. */
    public static synchronized void persist(EventContext context, Subscriber subscriber) throws IOException {
        File file = new File(SdkContext.getApplicationContext().getFilesDir(), FILE);
        try (Writer writer = new FileWriter(file, true)) {
            for (EventPayload payload : subscriber.events) {
                writer.write(context.appId + "\t" + payload.name + "\n");
            }
        }
        subscriber.events.clear();
    }
}
