/*
 * A single test meant to be run alone. It starts the program and prints the calls NativeEngine
 * recorded. When the url property is set, it hands the value to receiveWebCallback and prints the
 * queue and the commands sent once readiness is reported.
 */
package plus.mu.android;

import net.synorex.mini.GtMiniNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import standin.NativeEngine;

/**
 * The README's start command: does the Android host's part under Robolectric. It builds and
 * resumes SDLActivity, passes on the js-oc URL given as -Durl, and prints what the native
 * stand-in received before and after native says its web commands are ready.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        ProgramStart.start();
        System.out.println("native received: " + NativeEngine.calls);
        String url = System.getProperty("url");
        // Without the property, only the start's calls are printed.
        if (url != null) {
            System.out.println("receiveWebCallback(" + url + ") = " + SDLActivity.receiveWebCallback(url));
            // Idled so the handling posted by receiveWebCallback has run before the queue is
            // printed.
            ProgramStart.idle();
            System.out.println("queued until ready: " + GtMiniNative.current.pendingCallbacks);
            GtMiniNative.callback_webCommandsReady(true);
            ProgramStart.idle();
            System.out.println("after callback_webCommandsReady(true): " + NativeEngine.callsNamed("cpp_miniclient_webview_command"));
        }
        // Stopped here because this class has no @After.
        ProgramStart.stop();
    }
}
