/*
 * Exercises GtMiniActivity, the updater screen that opens when native calls
 * GtMiniNative.callback_startUpdater. The tests cover its artwork and version title, the download
 * status it shows, and the NoticeDialog choices that retry, open settings or quit. They also cover
 * the hand-over to an UpdaterOverlay on the game window when the game starts, and
 * AssetPackListener. openUpdater starts the game, stores the given view string in
 * NativeEngine.streamingView, idles one InstallPermissionTask poll interval, and builds the
 * activity from the intent the game started. Native callbacks take effect only after
 * ProgramStart.idle.
 */
package net.synorex.mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.bs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.jalvovia.sdk.NoticeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;
import unnamed.InstallPermissionTask;

@RunWith(RobolectricTestRunner.class)
public class GtMiniActivityTest {
    /**
     * Lets closeUpdater pause, stop and destroy the screen a test opened; null when no screen was
     * opened.
     */
    private ActivityController<GtMiniActivity> updater;

    /** Program start, then native opens the updater screen. */
    private GtMiniActivity openUpdater(String view) {
        SDLActivity sdl = ProgramStart.start();
        NativeEngine.streamingView = view;
        // Idling the main looper for one poll interval lets work scheduled within it run before
        // the updater is requested.
        ShadowLooper.idleMainLooper(InstallPermissionTask.POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        Intent intent = shadowOf(sdl).getNextStartedActivity();
        assertEquals(GtMiniActivity.class.getName(), intent.getComponent().getClassName());
        updater = Robolectric.buildActivity(GtMiniActivity.class, intent).setup();
        return updater.get();
    }

    private static Bitmap awaitArtwork(GtMiniActivity screen) throws InterruptedException {
        // Artwork arrives asynchronously, so this polls up to 200 times, 10 ms apart, for about
        // two seconds, idling between tries so the result gets applied.
        for (int i = 0; i < 200 && screen.artworkImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            ProgramStart.idle();
        }
        // If no drawable arrived in time, this throws and the test fails.
        return ((BitmapDrawable) screen.artworkImage.getDrawable()).getBitmap();
    }

    private static NoticeDialog notice(int status, String label, String message) {
        // Sends a status with empty speed and progress -1, then returns the most recent dialog
        // shown.
        GtMiniNative.callback_downloadStatus(status, label, message, "", -1F);
        ProgramStart.idle();
        return (NoticeDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void closeUpdater() {
        if (updater != null) updater.pause().stop().destroy();
        updater = null;
        ProgramStart.stop();
    }

    @Test
    public void startUpdaterOpensScreenWithVersionAndDownloadedArtwork() throws Exception {
        // A PNG at application_support/Data/bg.png under the files dir becomes the artwork; its
        // width of 8 is checked below.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "application_support/Data/bg.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The version field in the view string becomes the screen's title.
        GtMiniActivity screen = openUpdater(NativeEngine.IDLE_VIEW.replace("\"version\":\"\"", "\"version\":\"res 7\""));
        // The screen's root must be the first child of the content view.
        assertSame(screen.root, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("res 7", screen.titleText.getText().toString());
        assertEquals(8, awaitArtwork(screen).getWidth());
    }

    @Test
    public void placeholderArtworkDownloadStatusAndNoticeChoices() throws Exception {
        GtMiniActivity screen = openUpdater(null);
        // With no bg.png and a null view, a placeholder 64 pixels wide is shown.
        assertEquals(64, awaitArtwork(screen).getWidth());
        // Status 0 fills the status text plus the size, speed and progress views, found by ids 4,
        // 2 and 3.
        GtMiniNative.callback_downloadStatus(0, "Downloading", "10 MB", "2 MB/s", 40F);
        ProgramStart.idle();
        assertEquals("Downloading", screen.statusText.getText().toString());
        assertEquals("10 MB", ((TextView) screen.findViewById(4)).getText().toString());
        assertEquals("2 MB/s", ((TextView) screen.findViewById(2)).getText().toString());
        assertEquals(40, ((ProgressBar) screen.findViewById(3)).getProgress());
        // Status 1 shows a dialog with the message, and its label also replaces the status text.
        NoticeDialog dialog = notice(1, "Failed", "Network error");
        assertTrue(dialog.isShowing());
        assertEquals("Network error", dialog.contentView.getText().toString());
        assertEquals("Failed", screen.statusText.getText().toString());
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        // Confirming retries only after a delay: nothing at once, continueGame after 1000 ms, and
        // retryDelay doubles to 2000 for the next time.
        assertTrue(NativeEngine.callsNamed("cpp_miniclient_continueGame").isEmpty());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_continueGame").size());
        assertEquals(2000, screen.retryDelay);
        // Status 2's confirm button opens this app's details settings and leaves the dialog up;
        // dismissing it instead retries after the doubled 2000 ms.
        dialog = notice(2, "No space", "Free space");
        dialog.positiveButton.performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        assertTrue(dialog.isShowing());
        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(2, NativeEngine.callsNamed("cpp_miniclient_continueGame").size());
        // Declining a failure notice finishes the updater.
        notice(1, "Failed", "Network error").negativeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startGameForcedUnlessOfflineHandsOverToOverlayUntilFirstFrame() {
        GtMiniActivity screen = openUpdater(null);
        // Set before starting so the overlay can carry the version as well.
        screen.showVersionInfo("v9");
        // Status 3 is the ready notice: with a network, confirming starts the client with true and
        // finishes the screen.
        notice(3, "Ready", "Start?").positiveButton.performClick();
        assertEquals(List.of(true), NativeEngine.callsNamed("cpp_miniclient_start").stream().map(call -> call.args.get(0)).toList());
        assertTrue(screen.isFinishing());
        // The state's panelRef now holds an overlay attached to the game window's decor view.
        UpdaterOverlay overlay = GtMiniNative.current.panelRef;
        assertSame(ProgramStart.controller.get().getWindow().getDecorView(), overlay.root.getParent());
        assertEquals("v9", ((TextView) overlay.root.findViewById(10)).getText().toString());
        // Loading text from native is wrapped as Loading game ... (50%).
        GtMiniNative.callback_loadingState("50%");
        ProgramStart.idle();
        assertEquals("Loading game ... (50%)", overlay.statusText.getText().toString());
        // The first game frame detaches the overlay and clears panelRef.
        GtMiniNative.callback_firstLoadingFrame();
        ProgramStart.idle();
        assertNull(overlay.root.getParent());
        assertNull(GtMiniNative.current.panelRef);
        screen = openUpdater(null);
        // With no active network, the same confirm passes false to cpp_miniclient_start.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        notice(3, "Ready", "Start?").positiveButton.performClick();
        assertEquals(false, NativeEngine.callsNamed("cpp_miniclient_start").get(0).args.get(0));
    }

    @Test
    public void assetPackStatesReachListener() {
        GtMiniActivity screen = openUpdater(null);
        // Statuses 2, 3 and 7 pass with no loader registered for the pack, while 4, 5 and 6 throw
        // ClassCastException; so does status 2 once a plain Object is stored as the pack's loader.
        AssetPackListener listener = new AssetPackListener(screen);
        for (int status : new int[] {2, 3, 7}) listener.onAssetPackState(new bs("pack", status, 50, 200));
        for (int status : new int[] {4, 5, 6}) {
            assertThrows(ClassCastException.class, () -> listener.onAssetPackState(new bs("pack", status, 0, 200)));
        }
        screen.assetPackLoaders.put("pack", new Object());
        assertThrows(ClassCastException.class, () -> listener.onAssetPackState(new bs("pack", 2, 50, 200)));
    }
}
