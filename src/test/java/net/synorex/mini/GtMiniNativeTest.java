package net.synorex.mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.display.DisplayManagerGlobal;
import android.view.DisplayInfo;
import android.view.RoundedCorner;
import android.view.RoundedCorners;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.jalvovia.sdk.ActionDispatcher;
import net.jalvovia.sdk.LanguageProvider;
import net.synorex.customtab.CustomTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class GtMiniNativeTest {

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    /** The first argument of each call native received under the name, oldest first. */
    private static List<Object> received(String name) {
        List<Object> values = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed(name)) {
            values.add(call.args.isEmpty() ? null : call.args.get(0));
        }
        return values;
    }

    // Job 1: lifecycle

    @Test
    public void startInitializesNativeClientWithPathsAndLanguage() {
        SDLActivity activity = ProgramStart.start();

        List<NativeEngine.Call> inits = NativeEngine.callsNamed("cpp_miniclient_init");
        assertEquals(1, inits.size());
        assertEquals(activity.getFilesDir().getAbsolutePath(), inits.get(0).args.get(0));
        assertEquals(activity.getPackageName(), inits.get(0).args.get(6));
        assertEquals(LanguageProvider.getLanguage(), inits.get(0).args.get(7));
        assertSame(activity, GtMiniNative.current.activity);
        assertNotNull(GtMiniNative.session);
        List<Object> languages = received("setLanguage");
        assertEquals(LanguageProvider.systemLanguage(), languages.get(languages.size() - 1));
    }

    @Test
    public void clientCallsReachNative() {
        ProgramStart.start();

        GtMiniNative.startClient(true);
        GtMiniNative.continueGame();
        GtMiniNative.updateApiUrl("http://127.0.0.1/api");
        GtMiniNative.appendSdkUrlParam("&server=3");
        GtMiniNative.setWebviewStatus(-2);

        assertEquals(Arrays.asList(true), received("cpp_miniclient_start"));
        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_continueGame").size());
        assertEquals(Arrays.asList("http://127.0.0.1/api"), received("cpp_miniclient_update_api_url"));
        assertEquals(Arrays.asList("&server=3"), received("cpp_miniclient_set_sdk_param_append_url"));
        assertEquals(Arrays.asList(-2), received("cpp_miniclient_webview_status"));
    }

    @Test
    public void initializeRepeatAnswersOnlyTheOwnerAndFailedInitLeavesNoState() {
        SDLActivity activity = ProgramStart.start();
        SDLActivity other = Robolectric.buildActivity(SDLActivity.class).get();

        assertTrue(GtMiniNative.initialize(activity));
        assertFalse(GtMiniNative.initialize(other));
        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_init").size());

        GtMiniNative.shutdown(activity);
        GtMiniNative.destroyClient();
        NativeEngine.initResult = false;
        assertFalse(GtMiniNative.initialize(activity));
        assertNull(GtMiniNative.current);
        assertFalse(GtMiniNative.initialized);

        NativeEngine.initResult = true;
        assertTrue(GtMiniNative.initialize(activity));
        assertSame(activity, GtMiniNative.current.activity);
    }

    @Test
    public void shutdownOnlyByOwnerClosesSessionAndOverlayThenCancels() {
        SDLActivity activity = ProgramStart.start();
        MiniState state = GtMiniNative.current;
        MiniController session = GtMiniNative.session;
        UpdaterOverlay overlay = openOverlay(state);

        GtMiniNative.shutdown(Robolectric.buildActivity(SDLActivity.class).get());
        assertSame(state, GtMiniNative.current);
        assertTrue(NativeEngine.callsNamed("cpp_miniclient_cancel").isEmpty());

        GtMiniNative.shutdown(activity);
        assertNull(GtMiniNative.current);
        assertNull(GtMiniNative.session);
        assertTrue(session.closed);
        assertNull(overlay.root.getParent());
        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_cancel").size());
        // Calls after shutdown no longer reach native, and initialize waits for destroyClient.
        GtMiniNative.startClient(false);
        assertTrue(NativeEngine.callsNamed("cpp_miniclient_start").isEmpty());
        assertFalse(GtMiniNative.initialize(activity));
    }

    @Test
    public void destroyClientRunsOnce() {
        ProgramStart.start();

        GtMiniNative.destroyClient();
        GtMiniNative.destroyClient();

        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_destroy").size());
        assertFalse(GtMiniNative.initialized);
    }

    // Job 2: web commands

    @Test
    public void webCommandsWaitUntilNativeIsReady() {
        ProgramStart.start();

        GtMiniNative.sendWebCommand("login=ok");
        GtMiniNative.sendWebCommand("server=2");
        ProgramStart.idle();
        assertTrue(NativeEngine.callsNamed("cpp_miniclient_webview_command").isEmpty());

        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        GtMiniNative.sendWebCommand("close=1");
        ProgramStart.idle();

        assertEquals(Arrays.asList("login=ok", "server=2", "close=1"), received("cpp_miniclient_webview_command"));
        assertTrue(GtMiniNative.current.pendingCallbacks.isEmpty());
    }

    @Test
    public void queueKeepsTheNewest32Commands() {
        ProgramStart.start();

        for (int i = 0; i < 33; i++) {
            GtMiniNative.sendWebCommand("cmd" + i);
        }
        ProgramStart.idle();
        assertEquals(32, GtMiniNative.current.pendingCallbacks.size());
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();

        List<Object> delivered = received("cpp_miniclient_webview_command");
        assertEquals(32, delivered.size());
        assertEquals("cmd1", delivered.get(0));
        assertEquals("cmd32", delivered.get(31));
    }

    @Test
    public void readyFalsePausesDeliveryAndEmptyCommandsAreDropped() {
        ProgramStart.start();
        GtMiniNative.callback_webCommandsReady(true);
        GtMiniNative.callback_webCommandsReady(false);

        GtMiniNative.sendWebCommand("");
        GtMiniNative.sendWebCommand(null);
        GtMiniNative.sendWebCommand("later");
        ProgramStart.idle();
        assertTrue(NativeEngine.callsNamed("cpp_miniclient_webview_command").isEmpty());

        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(Arrays.asList("later"), received("cpp_miniclient_webview_command"));
    }

    // Job 3: login

    @Test
    public void loginOpensCustomTabAndReportsAchievement() {
        SDLActivity activity = ProgramStart.start();
        ActionDispatcher.instance = null;

        GtMiniNative.callback_login("https://127.0.0.1/login");
        ProgramStart.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://127.0.0.1/login", started.getStringExtra("url"));
        assertNotNull(ActionDispatcher.instance);
    }

    // Job 4: updater, loading text and first frame

    private static UpdaterOverlay openOverlay(MiniState state) {
        Robolectric.buildActivity(GtMiniActivity.class).setup();
        GtMiniActivity.handOver(state);
        ProgramStart.idle();
        return state.panelRef;
    }

    @Test
    public void startUpdaterOpensUpdaterScreen() {
        SDLActivity activity = ProgramStart.start();

        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GtMiniActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loadingStateShowsOnOverlay() {
        ProgramStart.start();
        MiniState state = GtMiniNative.current;
        UpdaterOverlay overlay = openOverlay(state);

        GtMiniNative.callback_loadingState("Patch 2");
        ProgramStart.idle();

        assertEquals("Patch 2", state.subtitle);
        assertEquals("Loading game ... (Patch 2)", overlay.statusText.getText().toString());
    }

    @Test
    public void firstLoadingFrameClosesOverlayAndLaterTextIsDropped() {
        ProgramStart.start();
        MiniState state = GtMiniNative.current;
        UpdaterOverlay overlay = openOverlay(state);
        assertNotNull(overlay.root.getParent());

        GtMiniNative.callback_firstLoadingFrame();
        ProgramStart.idle();
        GtMiniNative.callback_loadingState("late");
        ProgramStart.idle();

        assertTrue(state.dismissed);
        assertNull(state.panelRef);
        assertNull(overlay.root.getParent());
        assertEquals("", state.subtitle);
    }

    // Job 5: achievements

    @Test
    public void achievementReadsStoredValuesFromFilesDir() throws Exception {
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "achievedata.properties");
        Files.write(stored.toPath(), "boss_defeated=7\n".getBytes(StandardCharsets.UTF_8));
        ProgramStart.start();
        ActionDispatcher.instance = null;

        GtMiniNative.callback_achievement("boss_defeated", "8");
        ProgramStart.idle();

        assertEquals("7", ((Properties) ActionDispatcher.instance.payload).getProperty("boss_defeated"));
    }

    // Job 6: streaming mode

    @Test
    public void streamingModeInRangeReachesNativeOnNextStart() {
        ProgramStart.start();
        assertEquals(Arrays.asList(-1), received("cpp_streaming_mode"));

        GtMiniNative.callback_streamingMode(2);
        GtMiniNative.callback_streamingMode(3);
        GtMiniNative.callback_streamingMode(-1);
        ProgramStart.start();

        assertEquals(Arrays.asList(2), received("cpp_streaming_mode"));
    }

    // Job 7: rounded corners

    @Test
    public void curveCornerReadsDisplayRadius() {
        ProgramStart.start();
        assertEquals(0, GtMiniNative.callback_getCurveCorner(true, true));

        DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
        DisplayInfo info = global.getDisplayInfo(0);
        RoundedCorner[] corners = new RoundedCorner[4];
        for (int position = 0; position < 4; position++) {
            corners[position] = new RoundedCorner(position, 24, 30, 30);
        }
        info.roundedCorners = new RoundedCorners(corners);
        ReflectionHelpers.callInstanceMethod(Shadow.extract(global), "changeDisplay",
                ClassParameter.from(int.class, 0), ClassParameter.from(DisplayInfo.class, info));

        assertEquals(24, GtMiniNative.callback_getCurveCorner(false, false));
        ProgramStart.stop();
        assertEquals(0, GtMiniNative.callback_getCurveCorner(false, false));
    }

    // Job 8: resource version

    @Test
    public void resourceVersionGoesToNativeAndUpdaterScreen() {
        ProgramStart.start();
        MiniState state = GtMiniNative.current;
        state.primaryLabel = "1.4.2";
        state.secondaryLabel = "r51";

        GtMiniNative.updateResourceVersion(state);
        assertEquals(Arrays.asList("1.4.2 / r51"), received("cpp_miniclient_set_sdk_resource_version_info"));

        GtMiniActivity updater = Robolectric.buildActivity(GtMiniActivity.class).setup().get();
        assertEquals("1.4.2 / r51", ((TextView) updater.titleText).getText().toString());
    }

    // Job 9: language

    @Test
    public void savedLanguageReplacesSystemLanguage() throws Exception {
        File settings = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.json");
        Files.write(settings.toPath(), "{\"common\":{\"language\":\" fr \"}}".getBytes(StandardCharsets.UTF_8));

        ProgramStart.start();

        List<Object> languages = received("setLanguage");
        assertEquals("fr", languages.get(languages.size() - 1));
    }
}
