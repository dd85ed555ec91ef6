/*
 * Tests GtMiniNative, the bridge between the game's SDLActivity and native code. It covers
 * initialize and shutdown tied to the owning activity, the Java calls that forward to cpp_
 * functions, and the web command queue. It also covers the callbacks native uses for login, the
 * updater screen, achievements, streaming mode and display corner radii. ProgramStart.start
 * creates the game, which initializes native. The current MiniState and the MiniController session
 * sit in static fields that the owner's shutdown clears. received reads back the first argument of
 * each recorded call, or null for a call without arguments.
 */
package net.synorex.mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.display.DisplayManagerGlobal;
import android.view.DisplayInfo;
import android.view.RoundedCorner;
import android.view.RoundedCorners;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.stream.IntStream;

import net.jalvovia.sdk.ActionDispatcher;
import net.jalvovia.sdk.LanguageProvider;
import net.synorex.customtab.CustomTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class GtMiniNativeTest {
    private static final String WEB_COMMAND = "cpp_miniclient_webview_command";

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private static List<Object> received(String name) {
        return NativeEngine.callsNamed(name).stream().map(call -> call.args.isEmpty() ? null : call.args.get(0)).toList();
    }

    @Test
    public void startInitsNativeThenCallsAndSavedLanguageReachIt() throws Exception {
        SDLActivity activity = ProgramStart.start();
        // Argument 0 is the files dir, 6 the package name and 7 the language.
        List<Object> init = NativeEngine.callsNamed("cpp_miniclient_init").get(0).args;
        assertEquals(activity.getFilesDir().getAbsolutePath(), init.get(0));
        assertEquals(activity.getPackageName(), init.get(6));
        assertEquals(LanguageProvider.getLanguage(), init.get(7));
        assertSame(activity, GtMiniNative.current.activity);
        assertNotNull(GtMiniNative.session);
        List<Object> languages = received("setLanguage");
        // The last setLanguage call carries the system language while no settings.json exists.
        assertEquals(LanguageProvider.systemLanguage(), languages.get(languages.size() - 1));
        // Each call forwards its argument unchanged to the cpp_ function of the matching name.
        GtMiniNative.startClient(true);
        GtMiniNative.continueGame();
        GtMiniNative.updateApiUrl("http://127.0.0.1/api");
        GtMiniNative.appendSdkUrlParam("&server=3");
        GtMiniNative.setWebviewStatus(-2);
        assertEquals(List.of(true), received("cpp_miniclient_start"));
        assertEquals(1, received("cpp_miniclient_continueGame").size());
        assertEquals(List.of("http://127.0.0.1/api"), received("cpp_miniclient_update_api_url"));
        assertEquals(List.of("&server=3"), received("cpp_miniclient_set_sdk_param_append_url"));
        assertEquals(List.of(-2), received("cpp_miniclient_webview_status"));
        // A saved language with surrounding spaces is trimmed, so after the restart the only
        // setLanguage call carries fr.
        Files.writeString(new File(activity.getFilesDir(), "settings.json").toPath(), "{\"common\":{\"language\":\" fr \"}}");
        ProgramStart.start();
        assertEquals(List.of("fr"), received("setLanguage"));
    }

    @Test
    public void initializeOnlyForOwnerFailedInitLeavesNoStateDestroyOnce() {
        SDLActivity activity = ProgramStart.start();
        // A second initialize by the owner returns true without another cpp_miniclient_init, while
        // a different activity is refused.
        assertTrue(GtMiniNative.initialize(activity));
        assertFalse(GtMiniNative.initialize(Robolectric.buildActivity(SDLActivity.class).get()));
        assertEquals(1, received("cpp_miniclient_init").size());
        // After shutdown, destroyClient reaches native destroy once, and the repeated call adds
        // nothing.
        GtMiniNative.shutdown(activity);
        GtMiniNative.destroyClient();
        GtMiniNative.destroyClient();
        assertEquals(1, received("cpp_miniclient_destroy").size());
        // A failed native init leaves current null and initialized false, so a later successful
        // init can still go ahead.
        NativeEngine.initResult = false;
        assertFalse(GtMiniNative.initialize(activity));
        assertNull(GtMiniNative.current);
        assertFalse(GtMiniNative.initialized);
        NativeEngine.initResult = true;
        assertTrue(GtMiniNative.initialize(activity));
    }

    @Test
    public void shutdownOnlyByOwnerClosesSessionAndOverlayThenCancels() {
        SDLActivity activity = ProgramStart.start();
        MiniState state = GtMiniNative.current;
        MiniController session = GtMiniNative.session;
        // Building an updater screen and handing over gives the state an UpdaterOverlay in
        // panelRef.
        Robolectric.buildActivity(GtMiniActivity.class).setup();
        GtMiniActivity.handOver(state);
        UpdaterOverlay overlay = state.panelRef;
        // A shutdown by an activity that does not own the state changes nothing and cancels
        // nothing.
        GtMiniNative.shutdown(Robolectric.buildActivity(SDLActivity.class).get());
        assertSame(state, GtMiniNative.current);
        assertTrue(received("cpp_miniclient_cancel").isEmpty());
        // The owner's shutdown clears current and session, closes the session, detaches the
        // overlay and calls cancel once.
        GtMiniNative.shutdown(activity);
        assertNull(GtMiniNative.current);
        assertNull(GtMiniNative.session);
        assertTrue(session.closed);
        assertNull(overlay.root.getParent());
        assertEquals(1, received("cpp_miniclient_cancel").size());
        // After shutdown, start calls no longer reach native, and initialize is refused even for
        // the same activity.
        GtMiniNative.startClient(false);
        assertTrue(received("cpp_miniclient_start").isEmpty());
        assertFalse(GtMiniNative.initialize(activity));
    }

    @Test
    public void webCommandsQueueNewest32UntilReadyAndPauseOnFalse() {
        ProgramStart.start();
        // With 33 commands the queue keeps the newest 32, so cmd0 is dropped; the empty and null
        // commands are ignored.
        List<String> commands = IntStream.range(0, 33).mapToObj(i -> "cmd" + i).toList();
        commands.forEach(GtMiniNative::sendWebCommand);
        GtMiniNative.sendWebCommand("");
        GtMiniNative.sendWebCommand(null);
        ProgramStart.idle();
        assertTrue(received(WEB_COMMAND).isEmpty());
        // Readiness flushes the queue in order.
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(commands.subList(1, 33), received(WEB_COMMAND));
        // now is sent while native is ready; false pauses delivery, so later waits until the
        // second true.
        GtMiniNative.sendWebCommand("now");
        GtMiniNative.callback_webCommandsReady(false);
        GtMiniNative.sendWebCommand("later");
        ProgramStart.idle();
        assertEquals(33, received(WEB_COMMAND).size());
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(List.of("now", "later"), received(WEB_COMMAND).subList(32, 34));
    }

    @Test
    public void loginOpensCustomTabAndReportsAchievement() {
        SDLActivity activity = ProgramStart.start();
        // Cleared so that a non-null value afterwards shows the login callback set it.
        ActionDispatcher.instance = null;
        GtMiniNative.callback_login("https://127.0.0.1/login");
        ProgramStart.idle();
        // The login URL goes to CustomTabActivity in the url extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://127.0.0.1/login", started.getStringExtra("url"));
        assertNotNull(ActionDispatcher.instance);
    }

    @Test
    public void startUpdaterOpensScreenAndFirstFrameEndsLoadingText() {
        SDLActivity activity = ProgramStart.start();
        MiniState state = GtMiniNative.current;
        GtMiniNative.callback_startUpdater();
        // The loading state is kept in the state's subtitle.
        GtMiniNative.callback_loadingState("Patch 2");
        ProgramStart.idle();
        assertEquals(GtMiniActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Patch 2", state.subtitle);
        // After the first frame the state is dismissed, and the subtitle ends empty even though
        // late arrives after it.
        GtMiniNative.callback_firstLoadingFrame();
        GtMiniNative.callback_loadingState("late");
        ProgramStart.idle();
        assertTrue(state.dismissed);
        assertEquals("", state.subtitle);
    }

    @Test
    public void achievementReadsStoredValuesFromFilesDir() throws Exception {
        SDLActivity activity = ProgramStart.start();
        // The stored value 7 is what gets dispatched, not the 8 passed to the callback.
        Files.writeString(new File(activity.getFilesDir(), "achievedata.properties").toPath(), "boss_defeated=7\n");
        ActionDispatcher.instance = null;
        GtMiniNative.callback_achievement("boss_defeated", "8");
        ProgramStart.idle();
        assertEquals("7", ((Properties) ActionDispatcher.instance.payload).getProperty("boss_defeated"));
    }

    @Test
    public void streamingModeInRangeReachesNativeOnNextStart() {
        ProgramStart.start();
        // The first start sends -1.
        assertEquals(List.of(-1), received("cpp_streaming_mode"));
        // 2 is kept, while 3 and -1 do not replace it, so the next start sends 2.
        GtMiniNative.callback_streamingMode(2);
        GtMiniNative.callback_streamingMode(3);
        GtMiniNative.callback_streamingMode(-1);
        ProgramStart.start();
        assertEquals(List.of(2), received("cpp_streaming_mode"));
    }

    @Test
    public void curveCornerReadsDisplayRadius() {
        ProgramStart.start();
        // Display 0 has no rounded corners yet, so the radius is 0.
        assertEquals(0, GtMiniNative.callback_getCurveCorner(true, true));
        DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
        DisplayInfo info = global.getDisplayInfo(0);
        RoundedCorner[] corners = new RoundedCorner[4];
        // Corner position i gets radius 11 * (i + 1).
        for (int position = 0; position < 4; position++) corners[position] = new RoundedCorner(position, 11 * (position + 1), 30, 30);
        info.roundedCorners = new RoundedCorners(corners);
        // Pushing the change through the display manager's shadow makes later reads see the new
        // corners.
        ReflectionHelpers.callInstanceMethod(Shadow.extract(global), "changeDisplay",
                ClassParameter.from(int.class, 0), ClassParameter.from(DisplayInfo.class, info));
        // Radii 11, 22, 33, 44 at top-left, top-right, bottom-right, bottom-left.
        assertEquals(11, GtMiniNative.callback_getCurveCorner(true, true));
        // So the first argument selects top or bottom, and the second selects left or right.
        assertEquals(22, GtMiniNative.callback_getCurveCorner(true, false));
        assertEquals(33, GtMiniNative.callback_getCurveCorner(false, false));
        assertEquals(44, GtMiniNative.callback_getCurveCorner(false, true));
        // With no game running, the callback returns 0.
        ProgramStart.stop();
        assertEquals(0, GtMiniNative.callback_getCurveCorner(false, false));
    }

    @Test
    public void resourceVersionGoesToNativeAndOpenUpdaterScreen() {
        ProgramStart.start();
        GtMiniActivity updater = Robolectric.buildActivity(GtMiniActivity.class).setup().get();
        MiniState state = GtMiniNative.current;
        // Native receives an empty string and then the labels joined as 1.4.2 / r51, which also
        // become the open updater's title.
        state.primaryLabel = "1.4.2";
        state.secondaryLabel = "r51";
        GtMiniNative.updateResourceVersion(state);
        assertEquals(List.of("", "1.4.2 / r51"), received("cpp_miniclient_set_sdk_resource_version_info"));
        assertEquals("1.4.2 / r51", updater.titleText.getText().toString());
    }
}
