// Stand-in for the app-events library's SDK settings: the application context and app id it was set up with.
package unnamed;

import android.content.Context;

public final class SdkContext {
    public static Context applicationContext;
    public static String appId;

    private SdkContext() {}

    /**
     * Null before setup; the library's getter throws.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppId() {
        return appId;
    }
}
