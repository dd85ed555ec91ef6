package net.zalsatec;

import static net.zalsatec.ApkUpdateTest.APK;
import static net.zalsatec.ApkUpdateTest.app;
import static net.zalsatec.ApkUpdateTest.sha256;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.synorex.mini.GtMiniActivity;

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
        http.setUp();
    }

    @After
    public void tearDown() {
        http.tearDown();
    }

    static File write(File dir, String name, byte[] data, long modified) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        assertTrue(file.setLastModified(modified));
        return file;
    }

    @Test
    public void updateDeletesOldDownloadsAndReusesAnApkWithTheSameDigest() throws Exception {
        long updated = System.currentTimeMillis() - 600_000L;
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).lastUpdateTime = updated;
        File dir = ApkFiles.getApkDirectory(app());
        assertEquals(new File(app().getExternalFilesDir(null), "apk"), dir);
        File internal = new File(app().getFilesDir(), "apk");
        assertTrue(internal.isDirectory() || internal.mkdirs());
        File stalePartial = write(dir, "app_update_1.download", APK, ApkFiles.startTime - 1000L);
        File livePartial = write(dir, "app_update_2.download", APK, ApkFiles.startTime + 1000L);
        File staleApk = write(internal, "app_update_old.apk", APK, updated - 1000L);
        File other = write(dir, "notes.apk", APK, 1000L);
        File same = write(dir, "app_update_" + sha256(APK) + ".apk", APK, updated + 1000L);

        GtMiniActivity gt = http.openUpdater();
        ApkUpdateTest.update(gt, ApkUpdateTest.url("/app.apk"));

        assertFalse(stalePartial.exists());
        assertFalse(staleApk.exists());
        assertTrue(livePartial.exists() && other.exists());
        assertEquals(List.of(same.getName(), livePartial.getName(), other.getName()).stream().sorted().toList(),
                ApkUpdateTest.apkFiles().stream().sorted().toList());
        assertTrue(same.lastModified() > updated + 1000L);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(same.getName(), install.getData().getLastPathSegment());
    }

    @Test
    public void digestCheckAndFinalizingBesideADifferentFileOfThatName() throws Exception {
        File dir = ApkFiles.getApkDirectory(app());
        String digest = sha256(APK);
        File download = write(dir, "app_update_3.download", APK, System.currentTimeMillis());
        assertTrue(ApkFiles.isDigestMatching(download, APK.length, digest));
        assertFalse(ApkFiles.isDigestMatching(download, APK.length - 1, digest));
        assertFalse(ApkFiles.isDigestMatching(download, APK.length, sha256(new byte[1])));
        assertFalse(ApkFiles.isDigestMatching(new File(dir, "absent.apk"), APK.length, digest));

        File taken = write(dir, "app_update_" + digest + ".apk", new byte[APK.length], 1000L);
        File result = ApkFiles.finalizeDownload(download, digest);
        assertEquals("app_update_" + digest + "_1.apk", result.getName());
        assertFalse(download.exists());
        assertTrue(taken.exists() && ApkFiles.isDigestMatching(result, APK.length, digest));
        assertThrows(IOException.class, () -> ApkFiles.finalizeDownload(result, "not-a-digest"));
    }
}
