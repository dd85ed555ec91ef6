/*
 * Runnable with two cleanup jobs, chosen by the constructor. Type 0 unregisters a back callback
 * from its OnBackInvokedDispatcher and is what BackCallbackHandle.close runs. Type 1 keeps asking
 * SDL to quit and waits up to one second per round for the given thread to end, then runs the
 * CleanupTask; the GameSession argument is not stored.
 */
package net.jalvovia.sdk;

import android.window.OnBackInvokedDispatcher;

import org.libsdl.app.SDLActivity;

import unnamed.BackCallback;
import unnamed.CleanupTask;
import unnamed.GameSession;

public final class DisposeTask implements Runnable {

    public final Object target;
    public final Object callback;
    public final byte type;

    public DisposeTask(OnBackInvokedDispatcher target, BackCallback callback) {
        {
            type = 0;
            this.target = target;
            this.callback = callback;
        }
    }

    public DisposeTask(Thread thread, GameSession session, CleanupTask cleanup) {
        {
            type = (byte)1;
            this.target = thread;
            this.callback = cleanup;
        }
    }

    @Override
    public final void run() {
        int interrupted;
        switch (type) {
            case 0:
                ((OnBackInvokedDispatcher)target).unregisterOnBackInvokedCallback((BackCallback)callback);
                break;
            default:
                Thread thread = (Thread)target;
                CleanupTask cleanup = (CleanupTask)callback;
                // An interrupt during join is only remembered, so the loop keeps waiting; the flag
                // is set again on the current thread after cleanup so callers still see it.
                interrupted = 0;

                // Ask the SDL thread to quit until it has ended
                while(thread != null && thread.isAlive()) {
                    SDLActivity.nativeSendQuit();

                    try {
                        thread.join(1000L);
                    } catch (InterruptedException e) {
                        interrupted = 1;
                    }
                }

                cleanup.run();
                if (interrupted != 0) {
                    Thread.currentThread().interrupt();
                }
        }
    }
}
