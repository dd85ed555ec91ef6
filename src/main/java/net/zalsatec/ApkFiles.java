/*
 * Manages the on-disk lifecycle of update APKs. It provides a storage directory under external or
 * internal app storage, checks a file against an expected length and SHA-256 hex digest, renames a
 * finished download to a digest-based name, and prunes leftovers. Partial downloads carry the
 * ".download" suffix and are judged against startTime, while finished APKs carry ".apk" and are
 * judged against the package's lastUpdateTime. finalizeDownload stamps the current time on the
 * file it keeps, so pruning spares it until the app is next updated. Both mutating methods are
 * static synchronized, so pruning and finalizing never interleave.
 */
package net.zalsatec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Defines the APK update storage location and its file helpers.
 */
public abstract class ApkFiles {
    /**
     * Captured when this class is first initialized, so partial downloads last modified before it
     * are treated as left over from an earlier run.
     */
    public static final long startTime = System.currentTimeMillis();
    // app install update apk
    public static final String APPLICATION_APK_PREFIX = "app_update_";
    public static final String APPLICATION_INSTALLER_EXTENSION = ".apk";
    /**
     * Suffix of in-progress downloads; only files with the prefix and one of these two suffixes
     * are ever pruned.
     */
    public static final String APPLICATION_ALTERNATIVE_EXTENSION = ".download";

    /**
     * @return the APK directory, preferring app-specific external storage over internal files.
     */
    public static File getApkDirectory(@NonNull final Context context) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is the fallback, which is why pruneOldDownloads cleans both locations.
        var apkRoot = context.getExternalFilesDir(null);
        if (null == apkRoot) apkRoot = context.getFilesDir();
        final var apkDir = new File(apkRoot, "apk");
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        if (apkDir.isDirectory() || apkDir.mkdirs()) return apkDir;
        throw new IOException("Cannot create APK storage directory");
    }

    /**
     * Verifies whether a regular file exactly matches the provided length and SHA-256 digest.
     * Unreadable content is reported as a mismatch.
     */
    public static boolean isDigestMatching(@NonNull final File file, final long expectedLength,
                                           @NonNull final String expectedDigest) throws IOException {
        // The cheap checks reject missing, non-regular or wrongly sized files before any hashing.
        if (!file.isFile() || (file.length() != expectedLength)) return false;
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException("SHA-256 is unavailable", e);
        }
        final var buffer = new byte[32 * 1024];
        try (var in = new FileInputStream(file)) {
            while (true) {
                final var read = in.read(buffer);
                if (read == -1) break;
                digest.update(buffer, 0, read);
            }
        } catch (final IOException ignore) {
            // A read failure counts as a mismatch, not an error; only a missing SHA-256 provider
            // propagates as IOException.
            return false;
        }
        final var hex = new StringBuilder(64);
        final var bytes = digest.digest();
        // Each byte becomes two lowercase hex digits, high nibble first, with the masks undoing
        // sign extension, e.g. byte 0x3A gives "3a", so expectedDigest must be lowercase to match.
        for (final var b : bytes) {
            hex.append(Character.forDigit((b >>> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return expectedDigest.equals(hex.toString());
    }

    /**
     * Deletes obsolete update files from the internal and external APK directories.
     */
    public static void pruneOldDownloads(@NonNull final Context context) {
        final var cutoff = startTime;
        try {
            final var pm = context.getPackageManager();
            final var packageName = context.getPackageName();
            // lastUpdateTime is when the running package was last installed or updated, so an APK
            // modified before it predates the current install.
            final var appInfo = pm.getPackageInfo(packageName, 0);
            final var updateTime = appInfo.lastUpdateTime;
            deleteObsoleteFiles(new File(context.getFilesDir(), "apk"), updateTime, cutoff);
            // Every external volume is scanned, not only the primary one getApkDirectory uses;
            // entries can be null for unavailable volumes.
            final var dirs = context.getExternalFilesDirs(null);
            if (null != dirs) {
                for (final var dir : dirs) {
                    if (dir != null) {
                        deleteObsoleteFiles(new File(dir, "apk"), updateTime, cutoff);
                    }
                }
            }
        } catch (final PackageManager.NameNotFoundException | SecurityException e) {
            // Pruning is best effort: the failure is only logged.
            Log.w("ApkUpdateFiles", "Cannot prune old APK downloads", e);
        }
    }

    /**
     * Removes partial downloads older than {@code cutoff} and APKs older than {@code updateTime}.
     */
    public static synchronized void deleteObsoleteFiles(@NonNull final File directory, final long updateTime,
                                                        final long cutoff) {
        final var files = directory.listFiles();
        if (null == files) return;
        for (final var file : files) {
            final var name = file.getName();
            if (!file.isFile() || !name.startsWith(APPLICATION_APK_PREFIX)) continue;
            final var download = name.endsWith(APPLICATION_ALTERNATIVE_EXTENSION);
            if (!download && !name.endsWith(APPLICATION_INSTALLER_EXTENSION)) {
                continue;
            }
            // Example: with startTime 1000 and lastUpdateTime 500, app_update_x.download modified
            // at 900 is deleted, while app_update_x.apk modified at 600 is kept.
            final var threshold = download ? cutoff : updateTime;
            final var modified = file.lastModified();
            // A lastModified of 0 means the time is unknown, so such files are left alone; a
            // failed delete is logged and the loop goes on.
            if ((modified > 0L) && (modified < threshold) && !file.delete()) {
                Log.w("ApkUpdateFiles", "Cannot delete obsolete APK file: " + name);
            }
        }
    }

    /**
     * Renames a finished download to its digest-based name, reusing an existing file with the same
     * content, and refreshes its modification time so pruning keeps it.
     */
    public static synchronized File finalizeDownload(@NonNull final File download,
                                                     @NonNull final String tag) throws IOException {
        // The tag becomes part of the file name and must be exactly 64 lowercase hex characters,
        // the form downloadApk and isDigestMatching produce.
        if (!tag.matches("[0-9a-f]{64}")) throw new IOException("Invalid APK digest");
        File candidate;
        // Probes app_update_<tag>.apk, then app_update_<tag>_1.apk, _2 and so on; the first free
        // name receives the download, and an existing file with the download's length and digest
        // is reused instead; the loop ends only on one of these or an exception.
        for (var index = 0; ; index++) {
            final var suffix = index == 0 ? "" : "_" + index;
            candidate = new File(download.getParentFile(), APPLICATION_APK_PREFIX + tag + suffix +
                    APPLICATION_INSTALLER_EXTENSION);
            if (!candidate.exists()) {
                if (!download.renameTo(candidate)) {
                    throw new IOException("Cannot finalize APK download");
                }
                break;
            }
            if (isDigestMatching(candidate, download.length(), tag)) {
                break;
            }
        }
        // Stamping the current time makes the kept APK newer than lastUpdateTime, so
        // deleteObsoleteFiles leaves it until the app is next updated.
        if (!candidate.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Cannot retain pending APK installation");
        }
        return candidate;
    }
}
