package net.jalvovia.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection as one number: 0 mobile, 1 wifi, 2 ethernet, 3 another connected
 * network, 4 no connection. ActivityAction forces the start (a full update check) unless it is 4.
 */
public final class DeviceStatus {
    public static final int NONE = 4;

    private DeviceStatus() {}

    public static int get(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 0;
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 2;
            default:
                return 3;
        }
    }
}
