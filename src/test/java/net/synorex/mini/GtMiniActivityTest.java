package net.synorex.mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;
import unnamed.InstallPermissionTask;

@RunWith(RobolectricTestRunner.class)
public class GtMiniActivityTest {
    private ActivityController<GtMiniActivity> updater;
    private SDLActivity sdl;

    /** Program start, then native opens the updater screen. */
    private GtMiniActivity openUpdater() {
        return openUpdater(null);
    }

    /** As openUpdater, with native's streaming state answering view before the screen opens. */
    private GtMiniActivity openUpdater(String view) {
        sdl = ProgramStart.start();
        NativeEngine.streamingView = view;
        ShadowLooper.idleMainLooper(InstallPermissionTask.POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        Intent intent = shadowOf(sdl).getNextStartedActivity();
        assertEquals(GtMiniActivity.class.getName(), intent.getComponent().getClassName());
        updater = Robolectric.buildActivity(GtMiniActivity.class, intent).setup();
        return updater.get();
    }

    /** Waits for BackgroundImageLoader's background work and its result on the main looper. */
    private static Bitmap awaitArtwork(GtMiniActivity screen) throws InterruptedException {
        for (int i = 0; i < 200 && screen.artworkImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            ProgramStart.idle();
        }
        return ((BitmapDrawable) screen.artworkImage.getDrawable()).getBitmap();
    }

    private static NoticeDialog notice(int status, String label, String message) {
        GtMiniNative.callback_downloadStatus(status, label, message, "", -1F);
        ProgramStart.idle();
        return (NoticeDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void closeUpdater() {
        if (updater != null && !updater.get().isDestroyed()) updater.pause().stop().destroy();
        updater = null;
        ProgramStart.stop();
    }

    @Test
    public void startUpdaterOpensScreenWithVersionAndArtwork() throws Exception {
        GtMiniActivity screen = openUpdater(NativeEngine.IDLE_VIEW.replace("\"version\":\"\"", "\"version\":\"res 7\""));

        assertSame(screen, GtMiniActivity.instance);
        assertSame(screen.root, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(screen.titleText, screen.findViewById(10));
        assertEquals("res 7", screen.titleText.getText().toString());
        assertEquals(64, awaitArtwork(screen).getWidth());

        // A downloaded bg.png takes the place of the bundled placeholder.
        File data = new File(screen.getFilesDir(), "application_support/Data");
        data.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(data, "bg.png"))) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        updater.pause().stop().destroy();
        assertNull(GtMiniActivity.instance);
        screen = openUpdater();
        assertEquals(8, awaitArtwork(screen).getWidth());
        new File(data, "bg.png").delete();
    }

    @Test
    public void downloadStatusShowsProgressAndErrorNoticeRetries() {
        GtMiniActivity screen = openUpdater();
        GtMiniNative.callback_downloadStatus(0, "Downloading", "10 MB", "2 MB/s", 40F);
        ProgramStart.idle();
        assertEquals("Downloading", ((TextView) screen.findViewById(1)).getText().toString());
        assertEquals("10 MB", ((TextView) screen.findViewById(4)).getText().toString());
        assertEquals("2 MB/s", ((TextView) screen.findViewById(2)).getText().toString());
        assertEquals(40, ((ProgressBar) screen.findViewById(3)).getProgress());

        NoticeDialog dialog = notice(1, "Download failed", "Network error");
        assertTrue(dialog.isShowing());
        assertEquals("Network error", dialog.contentView.getText().toString());
        assertEquals("Download failed", ((TextView) screen.findViewById(1)).getText().toString());
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        // The retry reaches native after the retry delay, and the next one waits twice as long.
        assertTrue(NativeEngine.callsNamed("cpp_miniclient_continueGame").isEmpty());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_continueGame").size());
        assertEquals(2000, screen.retryDelay);

        // The negative button of a retry notice quits.
        notice(1, "Download failed", "Network error").negativeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsNoticeOpensAppSettingsAndStaysUntilRetry() {
        GtMiniActivity screen = openUpdater();
        NoticeDialog dialog = notice(2, "No space", "Free some storage");
        dialog.positiveButton.performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        assertTrue(dialog.isShowing());

        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, NativeEngine.callsNamed("cpp_miniclient_continueGame").size());
    }

    @Test
    public void startGameHandsOverToOverlayUntilFirstLoadingFrame() {
        GtMiniActivity screen = openUpdater();
        screen.showVersionInfo("v9");
        notice(3, "Ready", "Start the game?").positiveButton.performClick();

        List<NativeEngine.Call> starts = NativeEngine.callsNamed("cpp_miniclient_start");
        assertEquals(1, starts.size());
        assertEquals(true, starts.get(0).args.get(0));
        assertTrue(screen.isFinishing());
        UpdaterOverlay overlay = GtMiniNative.current.panelRef;
        assertNotNull(overlay);
        assertSame(sdl.getWindow().getDecorView(), overlay.root.getParent());
        assertEquals("v9", ((TextView) overlay.root.findViewById(10)).getText().toString());

        GtMiniNative.callback_loadingState("50%");
        ProgramStart.idle();
        assertEquals("Loading game ... (50%)", overlay.statusText.getText().toString());
        GtMiniNative.callback_firstLoadingFrame();
        ProgramStart.idle();
        assertNull(overlay.root.getParent());
        assertNull(GtMiniNative.current.panelRef);
    }

    @Test
    public void startWithoutConnectionIsNotForced() {
        GtMiniActivity screen = openUpdater();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        notice(3, "Ready", "Start the game?").positiveButton.performClick();
        assertEquals(false, NativeEngine.callsNamed("cpp_miniclient_start").get(0).args.get(0));
    }

    @Test
    public void assetPackStatesReachListener() {
        GtMiniActivity screen = openUpdater();
        AssetPackListener listener = new AssetPackListener(screen);
        // Downloading, completed or another status without a registered loader: nothing happens.
        listener.onAssetPackState(new bs("pack", 2, 50, 200));
        listener.onAssetPackState(new bs("pack", 7, 200, 200));
        listener.onAssetPackState(new bs("pack", 3, 0, 200));
        // Statuses 4, 5 and 6 always reach the loader cast.
        for (int status : new int[] {4, 5, 6}) {
            try {
                listener.onAssetPackState(new bs("pack", status, 0, 200));
                fail("status " + status);
            } catch (ClassCastException expected) {
            }
        }
        screen.assetPackLoaders.put("pack", new Object());
        try {
            listener.onAssetPackState(new bs("pack", 2, 50, 200));
            fail("registered loader");
        } catch (ClassCastException expected) {
        }
    }
}
