/*
 * Feeds NetworkStateReader.readNetworkState a shadowed ConnectivityManager and checks the four
 * flags it returns. The active NetworkInfo supplies connection, type and roaming, while the
 * capabilities registered for the active network supply validation. Wifi reads as unmetered and
 * mobile as metered. With no active network every flag is false.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReaderTest {
    private final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    private final ShadowConnectivityManager shadow = shadowOf(cm);

    private void activate(int type, boolean roaming, boolean validated) {
        // The info is created already connected, so each test only varies type, roaming and
        // validation.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        info.setRoaming(roaming);
        shadow.setActiveNetworkInfo(info);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (validated) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // Capabilities are registered for the network cm reports as active, so they are the ones
        // read alongside the active info.
        shadow.setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void validatedWifiReadsConnectedValidatedUnmeteredNotRoaming() {
        activate(ConnectivityManager.TYPE_WIFI, false, true);
        NetworkStatus status = NetworkStateReader.readNetworkState(cm);
        assertTrue(status.isConnected);
        assertTrue(status.isValidated);
        assertFalse(status.isMetered);
        assertTrue(status.isNotRoaming);
        assertEquals("WM-NetworkStateTracker", NetworkStateReader.TAG);
    }

    @Test
    public void roamingUnvalidatedMobileAndNoNetwork() {
        activate(ConnectivityManager.TYPE_MOBILE, true, false);
        NetworkStatus mobile = NetworkStateReader.readNetworkState(cm);
        assertTrue(mobile.isConnected);
        assertFalse(mobile.isValidated);
        assertTrue(mobile.isMetered);
        // isNotRoaming is the inverse of the roaming flag, so a roaming network reads false here.
        assertFalse(mobile.isNotRoaming);

        // A null active info stands for having no network at all.
        shadow.setActiveNetworkInfo(null);
        NetworkStatus none = NetworkStateReader.readNetworkState(cm);
        // Any single true flag fails this check.
        assertFalse(none.isConnected || none.isValidated || none.isMetered || none.isNotRoaming);
    }
}
