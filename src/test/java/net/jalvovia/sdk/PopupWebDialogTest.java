/*
 * Tests the popup notice shown over the updater activity. Native's callback_startUpdater makes the
 * main activity start the updater, which is built from that intent; a PopupWebDialog carrying a
 * NoShowStore is then shown over it. The checks are that both close buttons finish the updater but
 * only one stores the day id, and that button art is padded to an aspect ratio rather than shrunk.
 */
package net.jalvovia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;
import net.synorex.mini.LayoutFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import plus.mu.android.ProgramStart;
import unnamed.NoShowStore;

@RunWith(RobolectricTestRunner.class)
public class PopupWebDialogTest {
    private ActivityController<GtMiniActivity> updater;

    private void closeUpdaterOnly() {
        // Skips an updater that is already destroyed, so the After step and a second showPopup can
        // both call this.
        if (updater != null && !updater.get().isDestroyed()) updater.pause().stop().destroy();
    }

    @After
    public void closeUpdater() {
        closeUpdaterOnly();
        ProgramStart.stop();
    }

    /** Program start, native opens the updater, and the popup notice shows over it. */
    private PopupWebDialog showPopup(SharedPreferences preferences) {
        // Any earlier updater is closed first, so each popup gets a fresh updater.
        closeUpdaterOnly();
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        // Builds the updater from the intent the main activity started, so it gets the same extras
        // native's callback put there.
        updater = Robolectric.buildActivity(GtMiniActivity.class,
                shadowOf(ProgramStart.controller.get()).getNextStartedActivity()).setup();
        PopupWebDialog popup = new PopupWebDialog(updater.get(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        popup.noShowRecord = new NoShowStore(preferences, 20260801, updater.get());
        popup.show();
        return popup;
    }

    @Test
    public void doNotShowTodayStoresDayIdAndPlainCloseDoesNot() {
        ProgramStart.start();
        SharedPreferences preferences = ProgramStart.controller.get().getSharedPreferences("popupweb", Context.MODE_PRIVATE);
        PopupWebDialog popup = showPopup(preferences);
        // This button closes the popup and finishes the updater, but stores nothing.
        popup.findViewById(19).performClick();
        assertFalse(popup.isShowing());
        assertFalse(preferences.contains("popupweb_notshow_dayid"));
        assertTrue(updater.get().isFinishing());

        popup = showPopup(preferences);
        popup.findViewById(21).performClick();
        assertFalse(popup.isShowing());
        // The stored value is the day id given to NoShowStore; 0 is only the default when it is
        // absent.
        assertEquals(20260801, preferences.getInt("popupweb_notshow_dayid", 0));
        assertTrue(updater.get().isFinishing());
    }

    @Test
    public void buttonArtIsPaddedToAspectNotShrunk() {
        ProgramStart.start();
        // A 150x100 bitmap at aspect 1.25 needs height 150 / 1.25 = 120, so the width stays 150
        // and the height grows from 100 to 120.
        Bitmap padded = new LayoutFactory(ProgramStart.controller.get()).cropToAspectDrawable(
                Bitmap.createBitmap(150, 100, Bitmap.Config.ARGB_8888), 1.25F).getBitmap();
        assertEquals(150, padded.getWidth());
        assertEquals(120, padded.getHeight());
    }
}
