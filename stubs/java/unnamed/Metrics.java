// Stand-in for a bundled library's metrics reporter: keeps what it would send (key, value, samples), sends nothing.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Metrics {
    public static final List<Object[]> recorded = new ArrayList<>();

    private Metrics() {}

    public static synchronized void record(String key, String value, float[] samples) {
        recorded.add(new Object[] {key, value, samples});
    }
}
