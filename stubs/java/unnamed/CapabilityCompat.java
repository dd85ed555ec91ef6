// Stands in for the bundled work library's NetworkCapabilities helpers.
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class CapabilityCompat {
    private CapabilityCompat() {}

    public static NetworkCapabilities getCapabilities(ConnectivityManager connManager, Network network) {
        return connManager.getNetworkCapabilities(network);
    }

    public static boolean hasCapability(NetworkCapabilities capabilities, int capability) {
        return capabilities.hasCapability(capability);
    }
}
