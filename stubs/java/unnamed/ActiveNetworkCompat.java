// Stands in for the bundled work library's active-network helper.
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

public final class ActiveNetworkCompat {
    private ActiveNetworkCompat() {}

    public static Network getActiveNetwork(ConnectivityManager connManager) {
        return connManager.getActiveNetwork();
    }
}
