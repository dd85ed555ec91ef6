/*
 * Registers a BackCallback at default priority on the given dispatcher; BackCallbackHandle pairs
 * this with an unregistering DisposeTask.
 */
package net.jalvovia.sdk;

import android.window.OnBackInvokedDispatcher;

import unnamed.BackCallback;

public abstract class BackCallbackRegistrar {

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
