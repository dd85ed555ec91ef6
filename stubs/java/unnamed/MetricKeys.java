// Stands in for the bundled SDK's settings holder: the shared instance and the domains that the
// mobile-domain helpers prefix with "m.".
package unnamed;

public final class MetricKeys {
    public static final MetricKeys INSTANCE = new MetricKeys();

    public static volatile String domain = "example.com";
    public static volatile String alternateDomain = "example.net";

    private MetricKeys() {}
}
