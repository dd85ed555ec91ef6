/*
 * Gives tests one start and stop path. start first stops whatever is running, resets NativeEngine
 * and the GtPublic and PaymentManager singletons, builds the activity through setup, and then runs
 * any looper work that was posted. stop destroys the activity if one exists and always clears
 * GtMiniNative's client and static fields.
 */
package plus.mu.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.jalvovia.sdk.PaymentManager;
import net.synorex.mini.GtMiniNative;
import net.synorex.pub.GtPublic;

import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.NativeEngine;

/**
 * Starts the program as Android would (SDLActivity built, created and resumed under Robolectric)
 * on a fresh native stand-in, and stops the one a previous test left running. Every test shares
 * one Robolectric sandbox, so the bridge's static state lives on between tests.
 */
public final class ProgramStart {
    /**
     * Public so tests can send further lifecycle events, such as focus changes and new intents. It
     * is null while nothing runs.
     */
    public static ActivityController<SDLActivity> controller;

    private ProgramStart() {}

    public static SDLActivity start() {
        return start(new Intent());
    }

    public static SDLActivity start(Intent intent) {
        // Stopping first means a test that skipped its teardown still starts from a clean program.
        stop();
        NativeEngine.reset();
        // Cleared so the new activity creates fresh singletons instead of reusing the previous
        // test's.
        GtPublic.instance = null;
        PaymentManager.instance = null;
        // A device has shared storage, where getObbDir lies; Robolectric has none until one is added.
        if (RuntimeEnvironment.getApplication().getObbDir() == null) ShadowEnvironment.addExternalDir("storage");
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(SDLActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Destroys the running activity, which shuts the bridge down. */
    public static void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // Runs even when no controller exists, so bridge state a test left behind without an
        // activity is still shut down.
        GtMiniNative.destroyClient();
        GtMiniNative.current = null;
        GtMiniNative.session = null;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
