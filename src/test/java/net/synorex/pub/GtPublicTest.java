/*
 * Checks GtPublic after a program start: its paths come from the started activity's directories,
 * and manifest meta-data is returned as strings. It also checks that openURL, given several links
 * joined by "::", falls back to a web link when the first link cannot be opened.
 */
package net.synorex.pub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plus.mu.android.ProgramStart;

@RunWith(RobolectricTestRunner.class)
public class GtPublicTest {

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    @Test
    public void initReadsPathsAndManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("game.channel", 7);
        // The meta-data is placed on the package info before the start, because GtPublic reads it
        // while the activity starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        SDLActivity activity = ProgramStart.start();
        GtPublic pub = GtPublic.getInstance();

        assertEquals(activity.getFilesDir().getAbsolutePath(), pub.getPathFiles());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), pub.getPathExternalFiles());
        assertEquals(activity.getPackageResourcePath(), pub.getPathApk());
        // An int meta-data value comes back as text. A missing key yields an empty string, not
        // null.
        assertEquals("7", pub.getMetaData("game.channel"));
        assertEquals("", pub.getMetaData("game.absent"));
    }

    @Test
    public void openUrlOpensLastWebLinkWhenAppLinkCannotOpen() {
        SDLActivity activity = ProgramStart.start();

        GtPublic.getInstance().openURL("fb://page/12::ftp://127.0.0.1/x::https://127.0.0.1/a::http://127.0.0.1/b");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Of the two web links, the last one in the list is the one opened.
        assertEquals("http://127.0.0.1/b", started.getDataString());
    }
}
