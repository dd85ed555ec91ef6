/*
 * Registers a back callback with the window's OnBackInvokedDispatcher on Android 13 and later, and
 * undoes it on close through a DisposeTask. Below that level nothing is registered, registration
 * stays null and close does nothing; close can be called twice because it clears registration
 * after running it.
 */
package net.jalvovia.sdk;

import android.os.Build;
import android.view.Window;
import android.window.OnBackInvokedDispatcher;

import unnamed.BackCallback;

public final class BackCallbackHandle implements AutoCloseable {
    public DisposeTask registration;

    public BackCallbackHandle(Window window, Runnable callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
            BackCallback backCallback = new BackCallback(callback, (byte)2);
            BackCallbackRegistrar.registerBackCallback(dispatcher, backCallback);
            this.registration = new DisposeTask(dispatcher, backCallback);
        }
    }

    @Override
    public final void close() {
        if (this.registration != null) {
            this.registration.run();
            this.registration = null;
        }
    }
}
