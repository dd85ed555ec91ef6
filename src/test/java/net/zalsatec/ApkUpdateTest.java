/*
 * Runs whole APK updates through the updater activity against an HttpServer on a free loopback
 * port that serves fixed bytes. openUpdater starts the program, asks the bridge for the updater,
 * builds it from the started intent, and records each distinct status text. update hands a link to
 * ActionDispatcher and waits for the installer's background work to end, idling the main looper in
 * between so posted results land. Tests check the files left in the APK directory, started
 * intents, status texts and retry counts across success, failure, cancellation and missing install
 * permission.
 */
package net.zalsatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.jalvovia.sdk.ActionDispatcher;
import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import plus.mu.android.ProgramStart;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    /**
     * Repeated so the body is far longer than the 1000 bytes the slow handler sends before it
     * pauses.
     */
    static final byte[] APK = "PK\3\4 update body ".repeat(4000).getBytes();
    /**
     * Static because the static url helper reads its port. It is replaced in every setUp.
     */
    static HttpServer server;
    ActivityController<GtMiniActivity> updater;
    final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which url later reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK);
            ex.close();
        });
        server.start();
        // Install permission is granted by default; the permission test revokes it.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        if (updater != null) {
            // The download executor is stopped before the activity is destroyed, so no background
            // work outlives the test.
            if (updater.get().installer != null) updater.get().installer.executor.shutdownNow();
            updater.pause().stop().destroy();
        }
        server.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static String sha256(byte[] data) throws Exception {
        // BigInteger drops leading zeros, so %064x pads the hex back to the full 64 digits. Signum
        // 1 keeps the digest positive.
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)));
    }

    /** Program start with the updater open, recording its status texts in turn. */
    GtMiniActivity openUpdater() {
        SDLActivity sdl = ProgramStart.start();
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        updater = Robolectric.buildActivity(GtMiniActivity.class, shadowOf(sdl).getNextStartedActivity()).setup();
        updater.get().statusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                // Only a text's first appearance is recorded, so the list gives the order of
                // distinct statuses with repeats collapsed.
                if (!statuses.contains(s.toString())) statuses.add(s.toString());
            }
            public void afterTextChanged(Editable s) {}
        });
        return updater.get();
    }

    static void update(GtMiniActivity gt, String link) throws InterruptedException {
        new ActionDispatcher(gt, link, "destination").isReady();
        await(() -> !gt.installer.installing.get());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 5 s of real time and idles the main looper between checks. The assert
        // fails the test on timeout instead of letting it hang. The last idle runs anything posted
        // just as the condition turned true.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ProgramStart.idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
        ProgramStart.idle();
    }

    static List<String> apkFiles() throws IOException {
        return List.of(ApkFiles.getApkDirectory(app()).list());
    }

    static void assertFailedNoFile(GtMiniActivity gt) throws IOException {
        assertEquals("Install apk failed !", gt.statusText.getText().toString());
        // A failed install must leave no partial file behind.
        assertEquals(List.of(), apkFiles());
    }

    static void assertRetriedAfter(GtMiniActivity gt, long ms) throws InterruptedException {
        int attempts = gt.installAttempts;
        // Advances virtual time by ms so that the scheduled retry fires. Exactly one more attempt
        // must have started, and the test then waits for it to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        assertEquals(attempts + 1, gt.installAttempts);
        await(() -> !gt.installer.installing.get());
    }

    @Test
    public void goodApkIsDownloadedCheckedRenamedAndInstalled() throws Exception {
        GtMiniActivity gt = openUpdater();
        GtMiniNative.callback_downloadStatus(5, url("/app.apk"), "New version", "destination", -1F);
        ProgramStart.idle();
        // The positive button of the dialog this callback opens starts the download.
        gt.dialog.positiveButton.performClick();
        // Native's progress and an unknown code during the download leave the update's states shown.
        GtMiniNative.callback_downloadStatus(0, "Checking", "", "", -1F);
        GtMiniNative.callback_downloadStatus(9, "", "", "", -1F);
        await(() -> !gt.installer.installing.get());
        String name = "app_update_" + sha256(APK) + ".apk";
        // The finished file is named by its SHA-256 and is the only file in the directory.
        assertEquals(List.of(name), apkFiles());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI through the provider together with a read grant, not a
        // file path.
        assertEquals("content://plus.mu.android.provider/apk_external/" + name, install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(List.of("Start download and install apk ...", "Checking", "Downloading apk ...",
                "Download completed, please select update to install..."), statuses);
    }

    @Test
    public void closingUpdaterMidDownloadOpensNoInstaller() throws Exception {
        GtMiniActivity gt = openUpdater();
        new ActionDispatcher(gt, url("/app.apk"), "destination").isReady();
        // Destroying the updater while the download runs must stop it from starting the installer
        // afterwards.
        updater.pause().stop().destroy();
        updater = null;
        await(() -> !gt.installer.installing.get());
        gt.installer.executor.shutdownNow();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void otherLinksAndApksFailingThriceOpenInBrowser() throws Exception {
        server.createContext("/missing.apk", ex -> ex.sendResponseHeaders(404, -1));
        GtMiniActivity gt = openUpdater();
        new ActionDispatcher(gt, "https://example.invalid/news.html", "destination").isReady();
        // A link that is not an APK is opened directly instead of being downloaded.
        assertEquals("https://example.invalid/news.html", shadowOf(app()).getNextStartedActivity().getDataString());
        update(gt, url("/missing.apk"));
        // The first attempt failed during update. Each failure here is followed by one retry 5000
        // ms later, for attempts 2 and 3.
        for (int attempt = 2; attempt <= 3; attempt++) {
            assertFailedNoFile(gt);
            assertRetriedAfter(gt, 5000);
        }
        assertFailedNoFile(gt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // After the third failure, 5000 ms more bring no fourth attempt; the APK link is opened in
        // the browser instead.
        assertEquals(3, gt.installAttempts);
        assertEquals(url("/missing.apk"), shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void shortOrCancelledDownloadFailsWithoutFile() throws Exception {
        server.createContext("/short.apk", ex -> {
            // The handler declares the full length but sends only half, so the installer logs a
            // size mismatch.
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK, 0, APK.length / 2);
            ex.close();
        });
        CompletableFuture<Object> release = new CompletableFuture<>();
        server.createContext("/slow.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK, 0, 1000);
            ex.getResponseBody().flush();
            // The handler blocks after 1000 bytes until the test releases it, or for at most 5 s,
            // so cancellation can happen mid-download.
            release.completeOnTimeout(null, 5, TimeUnit.SECONDS).join();
            ex.getResponseBody().write(APK, 1000, APK.length - 1000);
            ex.close();
        });
        GtMiniActivity gt = openUpdater();
        update(gt, url("/short.apk"));
        assertFailedNoFile(gt);
        assertTrue(ShadowLog.getLogsForTag("ApkInstaller").stream().anyMatch(log -> String.valueOf(log.throwable).contains("size mismatch")));
        new ActionDispatcher(gt, url("/slow.apk"), "destination").isReady();
        // Waits until the download has really started before setting the cancel flag.
        await(() -> gt.downloadStarted);
        gt.installer.cancelled.set(true);
        // Released so the handler finishes and the installer sees the cancel flag while reading.
        release.complete(null);
        await(() -> !gt.installer.installing.get());
        assertFailedNoFile(gt);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutInstallPermissionUpdaterSaysSoAndOpensSettings() throws Exception {
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        GtMiniActivity gt = openUpdater();
        update(gt, url("/app.apk"));
        assertEquals("You need allow install from unknown sources to perform update.", gt.statusText.getText().toString());
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Settings is opened for this app's own package.
        assertEquals("package:plus.mu.android", settings.getDataString());
        assertRetriedAfter(gt, 2000);
        // The retry, 2000 ms later, opens the settings screen again.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(List.of(), apkFiles());
    }
}
