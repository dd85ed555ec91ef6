/*
 * Reads the current connectivity from a ConnectivityManager into a NetworkStatus with four flags:
 * connected, validated, metered and not roaming. It uses the legacy active NetworkInfo together
 * with the active network's capabilities.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public abstract class NetworkStateReader {

    public static final String TAG = WorkLogger.makeTag("NetworkStateTracker");

    public static final NetworkStatus readNetworkState(ConnectivityManager connManager) {
        boolean isConnected = false;
        NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            isConnected = true;
        }
        boolean isValidated;
        try {
            // A SecurityException while reading capabilities is logged and treated as not
            // validated, so reading the state never fails for that reason.
            NetworkCapabilities capabilities = CapabilityCompat.getCapabilities(connManager, ActiveNetworkCompat.getActiveNetwork(connManager));
            isValidated = capabilities != null && CapabilityCompat.hasCapability(capabilities, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (SecurityException e) {
            WorkLogger.get().error(TAG, "Unable to validate active network", e);
            isValidated = false;
        }
        boolean isMetered = connManager.isActiveNetworkMetered();
        // The last flag is true only when active info exists and is not roaming. With no active
        // network it is false.
        return new NetworkStatus(isConnected, isValidated, isMetered, (activeInfo == null || activeInfo.isRoaming()) ? false : true);
    }
}
