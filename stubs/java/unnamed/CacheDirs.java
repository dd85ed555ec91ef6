// Stands in for the bundled SDK's cache location: a "models" folder in the app's cache
// directory. The SDK's setup (here: whoever starts it) sets the application context.
package unnamed;

import android.content.Context;

import java.io.File;

public final class CacheDirs {
    public static volatile Context context;

    private CacheDirs() {}

    /** Null until a context is set or when the folder cannot be made. */
    public static File getDirectory() {
        Context c = context;
        if (c == null) {
            return null;
        }
        File dir = new File(c.getCacheDir(), "models");
        return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }
}
