package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stands in for the Custom Tabs library's service connection base class (minified as gn). Only a
 * plain ServiceConnection holding the application context is needed; the bound service is not
 * used, so a connection keeps nothing.
 */
public abstract class gn implements ServiceConnection {
    public Context k;

    /**
     * Unlike the library's, builds no client from the binder.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }
}
