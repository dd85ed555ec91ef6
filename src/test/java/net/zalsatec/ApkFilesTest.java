/*
 * Tests ApkFiles' directory choice, pruning, reuse and digest checks, borrowing ApkUpdateTest's
 * local server and static helpers. The first test lays out files whose modified times sit before
 * or after ApkFiles.startTime and the package's lastUpdateTime, runs a full update, and checks
 * what survives. The second test calls isDigestMatching and finalizeDownload directly.
 */
package net.zalsatec;

import static net.zalsatec.ApkUpdateTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkFilesTest {
    final ApkUpdateTest http = new ApkUpdateTest();

    @Before
    public void setUp() throws IOException {
        // Delegated so that each test gets the local HTTP server that update downloads from.
        http.setUp();
    }

    @After
    public void tearDown() {
        http.tearDown();
    }

    File write(File dir, String name, byte[] data, long modified) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        // The modified time is set explicitly because pruning decides by file age relative to
        // startTime and lastUpdateTime.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void updatePrunesOldFilesAndReusesSameDigest() throws Exception {
        // The package counts as updated 600000 ms, ten minutes, before ApkFiles.startTime.
        long updated = ApkFiles.startTime - 600_000;
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).lastUpdateTime = updated;
        File dir = ApkFiles.getApkDirectory(app());
        assertEquals(new File(app().getExternalFilesDir(null), "apk"), dir);
        File internal = new File(app().getFilesDir(), "apk");
        internal.mkdirs();
        write(dir, "app_update_1.download", APK, ApkFiles.startTime - 1000);
        write(internal, "app_update_0.apk", APK, updated - 1000);
        write(dir, "app_update_2.download", APK, ApkFiles.startTime + 1000);
        write(dir, "notes.apk", APK, 1000);
        File same = write(dir, "app_update_" + sha256(APK) + ".apk", APK, updated + 1000);
        update(http.openUpdater(), url("/app.apk"));
        assertEquals(0, internal.list().length);
        // Removed: a download older than startTime and an internal apk older than the package
        // update. Kept: the newer download, a file outside the app_update_ naming, and the apk
        // already named by the same digest.
        assertEquals(Set.of(same.getName(), "app_update_2.download", "notes.apk"), Set.copyOf(apkFiles()));
        // The reused apk's modified time is refreshed rather than left as it was.
        assertTrue(same.lastModified() > updated + 1000);
        // The installer is started with the existing file instead of a new copy.
        assertEquals(same.getName(), shadowOf(app()).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void digestCheckAndFinalizeBesideTakenName() throws Exception {
        File dir = ApkFiles.getApkDirectory(app());
        String digest = sha256(APK);
        File download = write(dir, "app_update_3.download", APK, 1000);
        assertTrue(ApkFiles.isDigestMatching(download, APK.length, digest));
        assertFalse(ApkFiles.isDigestMatching(download, APK.length - 1, digest));
        // Both the length and the digest must match.
        assertFalse(ApkFiles.isDigestMatching(download, APK.length, sha256(new byte[1])));
        // A missing file yields false rather than an exception.
        assertFalse(ApkFiles.isDigestMatching(new File(dir, "absent.apk"), APK.length, digest));
        // The digest name is already taken by a zero-filled file of the same length.
        File taken = write(dir, "app_update_" + digest + ".apk", new byte[APK.length], 1000);
        File result = ApkFiles.finalizeDownload(download, digest);
        // The taken name gets a _1 suffix, and the download is moved there while the taken file
        // stays.
        assertEquals("app_update_" + digest + "_1.apk", result.getName());
        assertFalse(download.exists());
        assertTrue(taken.exists() && ApkFiles.isDigestMatching(result, APK.length, digest));
        // Finalizing fails with IOException when the file's digest does not equal the given one.
        assertThrows(IOException.class, () -> ApkFiles.finalizeDownload(result, "bad"));
    }
}
