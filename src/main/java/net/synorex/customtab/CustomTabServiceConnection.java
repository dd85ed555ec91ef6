/*
 * Carries the launching CustomTabActivity and a ServiceHandle into the connection that
 * CustomTabActivity binds to the Custom Tabs service and unbinds in onDestroy; disconnects are
 * ignored.
 */
package net.synorex.customtab;

import android.content.ComponentName;

import unnamed.gn;

public final class CustomTabServiceConnection extends gn {
    public final ServiceHandle handle;
    public final CustomTabActivity activity;

    public CustomTabServiceConnection(CustomTabActivity activity, ServiceHandle handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }

}
