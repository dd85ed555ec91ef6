// Stand-in for the app-events library's logger: events go to EventQueue through TaskRunnable 1.
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class EventLogger {
    public static final String TAG = "EventLogger";
    public final EventContext context;

    public EventLogger(Context context, String appId) {
        this.context = new EventContext(appId != null ? appId : SdkContext.getAppId());
    }

    public void logEvent(String name, Bundle params) {
        EventQueue.executor.execute(new TaskRunnable(context, new EventPayload(name, params), (byte) 1));
    }

    public void logSdkEvent(String name, Bundle params) {
        logEvent(name, params);
    }
}
