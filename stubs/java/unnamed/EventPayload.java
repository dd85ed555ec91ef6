// Stand-in for the app-events library's event: a name and its parameters.
package unnamed;

import android.os.Bundle;

public final class EventPayload {
    public final String name;
    public final Bundle params;

    public EventPayload(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
