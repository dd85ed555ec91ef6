package net.zalsatec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
    static final byte[] APK = "PK\3\4 update body ".repeat(4000).getBytes();
    static final String FAILED = "Install apk failed !";

    static HttpServer server;
    static ActivityController<GtMiniActivity> updater;
    static final AtomicInteger hits = new AtomicInteger();
    final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        hits.set(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/app.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK);
            ex.close();
        });
        server.start();
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        GtMiniActivity gt = updater == null ? null : updater.get();
        if (gt != null && gt.installer != null) gt.installer.executor.shutdownNow();
        if (updater != null) updater.pause().stop().destroy();
        updater = null;
        server.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void serve(String path, HttpHandler handler) {
        server.createContext(path, ex -> {
            hits.incrementAndGet();
            handler.handle(ex);
        });
    }

    static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The program's start with the updater screen open, its status texts recorded in turn. */
    GtMiniActivity openUpdater() {
        GtMiniActivity gt = startUpdater();
        gt.statusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                if (statuses.isEmpty() || !statuses.get(statuses.size() - 1).equals(s.toString())) statuses.add(s.toString());
            }
        });
        return gt;
    }

    static GtMiniActivity startUpdater() {
        SDLActivity sdl = ProgramStart.start();
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        updater = Robolectric.buildActivity(GtMiniActivity.class, shadowOf(sdl).getNextStartedActivity()).setup();
        return updater.get();
    }

    /** Offers the link as the updater's dialog does and waits (bounded) for the installer's work. */
    static void update(GtMiniActivity gt, String link) throws InterruptedException {
        new ActionDispatcher(gt, link, "destination").isReady();
        awaitInstaller(gt);
    }

    static void awaitInstaller(GtMiniActivity gt) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (gt.installer.installing.get() && System.currentTimeMillis() < end) {
            ProgramStart.idle();
            Thread.sleep(10);
        }
        assertFalse("download still running", gt.installer.installing.get());
        ProgramStart.idle();
    }

    static List<String> apkFiles() throws IOException {
        String[] names = ApkFiles.getApkDirectory(app()).list();
        return names == null ? List.of() : Arrays.asList(names);
    }

    /** The retry that the updater schedules after a failed attempt runs the next attempt. */
    static void assertRetriedAfter(GtMiniActivity gt, long ms) throws InterruptedException {
        int attempts = gt.installAttempts;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        assertEquals(attempts + 1, gt.installAttempts);
        awaitInstaller(gt);
    }

    @Test
    public void goodApkIsDownloadedCheckedRenamedAndInstalled() throws Exception {
        GtMiniActivity gt = openUpdater();
        update(gt, url("/app.apk"));

        String name = "app_update_" + sha256(APK) + ".apk";
        assertEquals(List.of(name), apkFiles());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://plus.mu.android.provider/apk_external/" + name, install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(List.of("Start download and install apk ...", "Downloading apk ...",
                "Download completed, please select update to install..."), statuses.subList(statuses.size() - 3, statuses.size()));
        assertTrue(gt.downloadStarted);
    }

    @Test
    public void httpErrorsRetryThenAfterThreeAttemptsTheLinkOpensInTheBrowser() throws Exception {
        serve("/missing.apk", ex -> ex.sendResponseHeaders(404, -1));
        GtMiniActivity gt = openUpdater();
        update(gt, url("/missing.apk"));
        for (int attempt = 2; attempt <= 3; attempt++) {
            assertEquals(FAILED, gt.statusText.getText().toString());
            assertEquals(List.of(), apkFiles());
            assertRetriedAfter(gt, 5000);
        }
        assertEquals(3, hits.get());
        assertEquals(FAILED, gt.statusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, hits.get());
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url("/missing.apk"), browser.getDataString());
    }

    @Test
    public void linkThatIsNotAnApkOpensInTheBrowser() {
        GtMiniActivity gt = openUpdater();
        new ActionDispatcher(gt, "https://example.invalid/news.html", "destination").isReady();
        ProgramStart.idle();
        assertNull(gt.installer);
        assertEquals("https://example.invalid/news.html", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void shortOrCancelledDownloadsReportAnErrorAndLeaveNoPartialFile() throws Exception {
        serve("/short.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK, 0, APK.length / 2);
            ex.getResponseBody().flush();
            ex.close();
        });
        CountDownLatch release = new CountDownLatch(1);
        serve("/slow.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK, 0, 1000);
            ex.getResponseBody().flush();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
            }
            ex.getResponseBody().write(APK, 1000, APK.length - 1000);
            ex.close();
        });
        GtMiniActivity gt = openUpdater();
        ShadowLog.clear();
        update(gt, url("/short.apk"));
        assertEquals(FAILED, gt.statusText.getText().toString());
        assertEquals(List.of(), apkFiles());
        assertTrue(ShadowLog.getLogsForTag("ApkInstaller").stream()
                .anyMatch(l -> l.throwable != null && String.valueOf(l.throwable.getMessage()).contains("size mismatch")));

        new ActionDispatcher(gt, url("/slow.apk"), "destination").isReady();
        long end = System.currentTimeMillis() + 5000;
        while (!gt.downloadStarted && System.currentTimeMillis() < end) {
            ProgramStart.idle();
            Thread.sleep(10);
        }
        gt.installer.cancelled.set(true);
        release.countDown();
        awaitInstaller(gt);
        assertEquals(FAILED, gt.statusText.getText().toString());
        assertEquals(List.of(), apkFiles());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutInstallPermissionTheUpdaterSaysSoAndOpensTheSettingsPage() throws Exception {
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        GtMiniActivity gt = openUpdater();
        update(gt, url("/app.apk"));

        assertEquals("You need allow install from unknown sources to perform update.", gt.statusText.getText().toString());
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:plus.mu.android", settings.getDataString());
        assertRetriedAfter(gt, 2000);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(0, hits.get());
    }
}
