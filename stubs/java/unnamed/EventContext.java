// Stand-in for the app-events library's key of a batch of events: the app id they belong to.
package unnamed;

import java.util.Objects;

public final class EventContext {
    public final String appId;

    public EventContext(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventContext && Objects.equals(appId, ((EventContext) o).appId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(appId);
    }
}
