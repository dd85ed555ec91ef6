// Stands in for the bundled SDK's thresholds feature marker, the key CrashGuard records.
package unnamed;

public final class ThresholdFeature {
    public static final ThresholdFeature INSTANCE = new ThresholdFeature();

    private ThresholdFeature() {}
}
