/*
 * Downloads an update APK over HTTP into a given file while hashing it, then hands the file to the
 * system package installer through a FileProvider URI. Work runs on a single "ApkUpdate" worker
 * thread. Every UI-facing effect, state updates and the install intent alike, goes through
 * postToMain, which wraps it for the main-thread Handler and drops it once stopped is set.
 * Cancellation is cooperative: cancelled is polled before connecting and before each read, and
 * disconnect() lets another thread drop the live connection published in the connection field.
 * install reads apkPath, so it must point at the finished file first.
 */
package net.zalsatec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.synorex.mini.CallbackArgs;

import unnamed.InstallPermissionTask;
import unnamed.TaskRunnable;

/**
 * Remote APK downloading, verification and installation for the update flow.
 *
 * <p>Worker threads call postToMain() to invoke callbacks and install intents on the main thread;
 * nothing is posted once the installer is stopped.
 */
public final class ApkInstaller {

    public static final AtomicBoolean sActive = new AtomicBoolean();

    /**
     * Once true, postToMain silently discards every further task, error reports included.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context context;
    /**
     * Single-threaded, so tasks submitted to it run one after another on the "ApkUpdate" thread.
     */
    public final ExecutorService executor;
    public final AtomicBoolean installing = new AtomicBoolean(false);

    /**
     * Cancellation request; the download terminates at the next cancellation point.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Volatile so UpdateStateRunnable on the main thread sees the latest value; when it is null
     * those updates do nothing.
     */
    public volatile CallbackArgs session;
    /**
     * current internet connection.
     */
    public volatile HttpURLConnection connection;
    /**
     * Active download stream.
     */
    public volatile BufferedInputStream inputStream;
    /**
     * verified apk path.
     */
    public volatile String apkPath;

    public ApkInstaller(@NonNull final Context appContext, @NonNull final CallbackArgs session) {
        // Only the application context is kept, so the installer does not hold an Activity alive.
        this.context = appContext.getApplicationContext();
        this.executor = Executors.newSingleThreadExecutor(new ApkThreadFactory());
        this.session = session;
    }

    /**
     * Any thread may call this to drop the connection downloadApk published; exceptions are
     * swallowed and the field is cleared either way.
     */
    public final void disconnect() {
        final var c = connection;
        if (c != null) {
            try {
                c.disconnect();
            } catch (Exception ignore) {
            }
        }
        connection = null;
    }

    public final void install() {
        final var path = apkPath;
        if (null == path) {
            reportError("Internal error: APK path not found after download.");
            return;
        }
        final var apkFile = new File(path);
        // An empty file is treated as missing.
        if (!apkFile.exists() || (apkFile.length() <= 0L)) {
            reportError("Downloaded file not found.");
            return;
        }
        // State 4 with progress 0 is posted before the permission check, so it comes ahead of any
        // error reported below.
        notifyProgress(null, 4, 0);
        // Verify install permission just before opening installer.
        if (!context.getPackageManager().canRequestPackageInstalls()) {
            reportError("Install permission not available.");
            return;
        }
        // Build and launch installer intent.
        final Uri apkUri;
        try {
            // The authority must equal the FileProvider declared for this package, and the file
            // must lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            final var authority = context.getPackageName() + ".provider";
            apkUri = FileProvider.getUriForFile(context, authority, apkFile);
        } catch (final IllegalArgumentException ex) {
            // Configuration problem with FileProvider / path name mapping.
            Log.e("ApkInstaller", "FileProvider configuration error", ex);
            reportError("Installation setup failed (FileProvider error).");
            return;
        }
        final var intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Grant temporary read permission to the installer
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Required when starting Activity from non-Activity context (Service/Worker)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is started from the main thread through postToMain, so nothing launches once
        // the installer is stopped.
        postToMain(new TaskRunnable(this, intent, (byte) 25));
    }

    public final void reportError(final String message) {
        // Errors travel the same path as progress, as state 5, so they too are dropped once
        // stopped.
        notifyProgress(message, 5, 0);
    }

    /**
     * Streams the response body from mirror into file and returns its SHA-256 as 64 lowercase hex
     * characters, the form finalizeDownload accepts. Progress goes out under state 3: 0 at start,
     * -1 once the first bytes arrive, each new whole percentage when the length is known, and 100
     * at the end. Cancellation surfaces as DownloadCancelledException, and a partial file is left
     * for the caller.
     */
    public final String downloadApk(
            final File file,
            final String mirror)
            throws IOException, NoSuchAlgorithmException, DownloadCancelledException {
        notifyProgress(null, 3, 0);
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(mirror).openConnection();
            // Published before connecting so disconnect() on another thread can reach it during
            // connect and reading.
            this.connection = connection;
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Asking for identity encoding keeps the content length equal to the bytes read and
            // hashed, which the size check after the loop relies on.
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (cancelled.get()) {
                throw new DownloadCancelledException();
            }
            connection.connect();
            final int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode + " " + connection.getResponseMessage());
            }
            // This is -1 when the server sends no length; the percentages and the size check are
            // then skipped.
            final long total = connection.getContentLengthLong();

            in = new BufferedInputStream(connection.getInputStream(), (32 * 1024));
            inputStream = in;
            out = new BufferedOutputStream(new FileOutputStream(file), (32 * 1024));

            var last = -1;
            var connectionProgressSent = false;
            final var buffer = new byte[32 * 1024];
            var downloaded = 0L;
            final var messageDigest = MessageDigest.getInstance("SHA-256");
            while (true) {
                if (cancelled.get()) {
                    throw new DownloadCancelledException();
                }
                final var read = in.read(buffer);
                if (read == -1) break;
                out.write(buffer, 0, read);
                messageDigest.update(buffer, 0, read);
                downloaded += read;
                // Once bytes are actually flowing, the connection and request have succeeded.
                if ((downloaded > 0L) && !connectionProgressSent) {
                    notifyProgress(null, 3, -1);
                    connectionProgressSent = true;
                }
                if (total > 0L) {
                    // Example: 750,000 of 3,000,000 bytes gives 75,000,000 / 3,000,000 = 25; the
                    // product is computed in long so large files cannot overflow.
                    final var progress = (int) ((downloaded * 100L) / total);
                    // progress callback at integer percentage granularity
                    if (progress != last) {
                        last = Math.min(progress, 100);
                        notifyProgress(null, 3, last);
                    }
                }
            }
            out.flush();

            // Catches truncated bodies: a stream that ends early just returns -1 from read, which
            // alone would look like success.
            if ((total >= 0L) && (downloaded != total)) {
                throw new IOException("Downloaded size mismatch. Expected=" + total + ", actual=" + downloaded);
            }
            notifyProgress(null, 3, 100);
            final var hex = new StringBuilder(64);
            for (final var b : messageDigest.digest()) {
                hex.append(Character.forDigit((b >>> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } finally {
            // Runs on success, failure and cancellation alike; both streams are closed and both
            // shared fields cleared, so disconnect() never sees a finished connection.
            closeQuietly(out);
            closeQuietly(in);
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
            }
            this.connection = null;
        }
    }

    public final synchronized void postToMain(@NonNull final Runnable task) {
        if (stopped.get()) return;
        // Each task is wrapped in a TaskRunnable before reaching the main handler; a stopped
        // installer drops it without notice.
        mainHandler.post(new TaskRunnable(this, task, (byte) 26));
    }

    /** Delete a file, logging instead of throwing. */
    public static void deleteQuietly(final File file) {
        try {
            if ((null != file) && file.exists()) {
                if (!file.delete()) {
                    Log.w("ApkInstaller", "Failed to delete file: " + file.getAbsolutePath());
                }
            }
        } catch (final Exception e) {
            Log.w("ApkInstaller", "Error deleting file: " + (file != null ? file.getAbsolutePath() : "null"), e);
        }
    }

    /**
     * Close failures are ignored because the stream is discarded either way.
     */
    public static void closeQuietly(final Closeable c) {
        if (null == c) return;
        try {
            c.close();
        } catch (final Exception ignore) {
        }
    }

    /**
     * When the permission is missing, reports state 2 and posts an InstallPermissionTask to the
     * main thread, then returns false; otherwise returns true with no side effects.
     */
    public final boolean checkInstallPermission() {
        final var pm = context.getPackageManager();
        if (!pm.canRequestPackageInstalls()) {
            Log.w("ApkInstaller", "Install permission not granted.");
            notifyProgress("Install permission required.", 2, 0);
            postToMain(new InstallPermissionTask(this, (byte) 25));
            return false;
        }
        return true;
    }

    public final void notifyProgress(final String message, final int stateValue, final int progressValue) {
        // All state changes funnel through here, so they reach the main thread in the order they
        // were posted.
        postToMain(new UpdateStateRunnable(this, stateValue, progressValue, message));
    }
}
