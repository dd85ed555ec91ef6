// Stands in for the bundled UI library's logger: errors go to the Android log.
package unnamed;

import android.util.Log;

public final class Logger {
    public static final String TAG = "Logger";

    private Logger() {}

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
