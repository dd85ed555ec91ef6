// Stands in for the bundled analytics library's event parameters: a Bundle that prints as
// {key=value, ...} in key order.
package unnamed;

import android.os.Bundle;

import java.util.TreeMap;

public final class EventParams {
    public final Bundle bundle;

    public EventParams(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String toString() {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : bundle.keySet()) {
            sorted.put(key, bundle.get(key));
        }
        return sorted.toString();
    }
}
