/*
 * Drives the streaming session by writing JSON state into NativeEngine.streamingView and advancing
 * the main looper so the running poll reads it. The tests then check what GtMiniNative.session
 * shows: button and radio dialogs, the progress panel, and the updater's status text. Presses are
 * checked through the recorded cpp_streaming_press calls. NativeEngine.pressAnswer sets how native
 * answers a press. A fresh program is started before each test and stopped after it, because the
 * bridge keeps static state that would otherwise carry over to the next test.
 */
package net.synorex.mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import net.jalvovia.sdk.BaseDialog;
import net.jalvovia.sdk.ButtonDialog;
import net.jalvovia.sdk.RadioDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    SDLActivity sdl;

    @Before
    public void start() {
        sdl = ProgramStart.start();
        ProgramStart.controller.windowFocusChanged(true);
    }

    @After
    public void stop() {
        ProgramStart.stop();
    }

    /** Native's state as the engine would give it; dialog and panel are JSON text or null. */
    static String state(long session, String dialog, String panel, String status, boolean completed) {
        // The status defaults to empty strings with percent 0, and the panel defaults to invisible
        // with empty fields. The dialog key is left out entirely when dialog is null, so that
        // state carries no dialog at all. For example, state(0, null, null, null, false) yields
        // session 0, not completed, no dialog and a hidden panel.
        return "{\"session\":" + session + ",\"version\":\"\",\"completed\":" + completed
                + ",\"status\":" + (status != null ? status : "{\"label\":\"\",\"downloaded\":\"\",\"network\":\"\",\"percent\":0}")
                + (dialog != null ? ",\"dialog\":" + dialog : "")
                + ",\"panel\":" + (panel != null ? panel : "{\"visible\":false,\"message\":\"\",\"netLabel\":\"\",\"net\":\"\",\"downloadedLabel\":\"\",\"downloaded\":\"\"}") + "}";
    }

    static String dialog(long id, String choices, int selected) {
        // The buttons are always Yes then No, so button index 0 is Yes and 1 is No. The choices
        // argument is inserted as raw JSON array text. The tests pass -1 as selected when no
        // choice is preselected.
        return "{\"id\":" + id + ",\"title\":\"T\",\"message\":\"M\",\"buttons\":[\"Yes\",\"No\"],\"choices\":" + choices + ",\"selected\":" + selected + "}";
    }

    /** Lets the poll that MiniController started ask native for the state once more. */
    static void poll() {
        // idleFor advances the looper's virtual clock by 300 ms and runs everything that falls due
        // in that window, so the test never really waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Searches depth-first in child order and returns the first match, or null if none. When text
     * is given, the match must start with that text, and the node is cast to TextView. So text may
     * only be passed for TextView types such as Button or RadioButton.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().startsWith(text))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The state stays set after this returns, so every later poll keeps reporting the same dialog
     * until a test changes or clears streamingView.
     */
    BaseDialog showDialog(String dialogJson) {
        NativeEngine.streamingView = state(0, dialogJson, null, null, false);
        poll();
        BaseDialog shown = GtMiniNative.session.dialog;
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        return shown;
    }

    @Test
    public void buttonPressGoesToNativeAndItsAnswerIsFollowed() {
        BaseDialog shown = showDialog(dialog(7, "[]", -1));
        assertTrue(shown instanceof ButtonDialog);
        // The state is cleared so that a later poll no longer reports this dialog.
        NativeEngine.streamingView = null;
        find(shown.getWindow().getDecorView(), Button.class, "No").performClick();
        assertFalse(shown.isShowing());
        // No is the second button, so native receives dialog id 7 and button index 1.
        assertEquals("[7, 1]", NativeEngine.callsNamed("cpp_streaming_press").get(0).args.toString());
        // With the default answer, the press leaves the program running.
        assertFalse(sdl.isFinishing());

        // Answer 1 makes the press close the session, and the activity then finishes.
        NativeEngine.pressAnswer = 1;
        shown = showDialog(dialog(8, "[]", -1));
        find(shown.getWindow().getDecorView(), Button.class, "Yes").performClick();
        assertTrue(GtMiniNative.session.closed);
        assertTrue(sdl.isFinishing());
    }

    @Test
    public void answerTwoRestartsWithTheQueuedWebCallbacks() {
        // A command queued before the restart must reappear in the restarted activity's intent.
        GtMiniNative.sendWebCommand("buy");
        NativeEngine.pressAnswer = 2;
        BaseDialog shown = showDialog(dialog(3, "[]", -1));
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so the restart's exit call becomes a catchable exception instead of
        // ending the test JVM. checkPermission is left empty so every other check passes while
        // this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) {}
        });
        try {
            find(shown.getWindow().getDecorView(), Button.class, "Yes").performClick();
            fail("the restart exits the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so that the later tests sharing this JVM run without the
            // throwing manager.
            System.setSecurityManager(previous);
        }
        Intent restart = shadowOf(sdl).getNextStartedActivity();
        assertEquals(SDLActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("js-oc:sdk,buy", restart.getStringExtra("net.synorex.WEB_CALLBACK"));
    }

    @Test
    public void pressForAReplacedDialogIsIgnored() {
        BaseDialog first = showDialog(dialog(1, "[]", -1));
        BaseDialog second = showDialog(dialog(2, "[]", -1));
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        ((ButtonDialog) first).listener.accept(0);
        assertTrue(NativeEngine.callsNamed("cpp_streaming_press").isEmpty());
        assertTrue(second.isShowing());
    }

    @Test
    public void choicesShowARadioDialogWhoseButtonNeedsAChoice() {
        String choices = "[{\"title\":\"Small\",\"detail\":\"a\"},{\"title\":\"Full\",\"detail\":\"b\"}]";
        // Selected 1 preselects the second choice, Full, so the confirm button starts out enabled.
        RadioDialog radio = (RadioDialog) showDialog(dialog(5, choices, 1));
        View root = radio.getWindow().getDecorView();
        assertTrue(find(root, RadioButton.class, "Full").isChecked());
        assertFalse(find(root, RadioButton.class, "Small").isChecked());
        Button confirm = find(root, Button.class, "Yes");
        assertTrue(confirm.isEnabled());
        find(root, RadioButton.class, "Small").performClick();
        confirm.performClick();
        // The press carries the checked choice's index, 0 for Small, not the index of the button
        // that was clicked.
        assertEquals("[5, 0]", NativeEngine.callsNamed("cpp_streaming_press").get(0).args.toString());

        // With selected -1 no choice is checked, so confirming stays disabled until one is picked.
        RadioDialog none = (RadioDialog) showDialog(dialog(6, choices, -1));
        assertFalse(find(none.getWindow().getDecorView(), Button.class, "Yes").isEnabled());
    }

    @Test
    public void panelShowsRowsOrAWideMessageAndHides() {
        // Net and downloaded rows are filled and the message is empty, so the rows show and the
        // message view is gone.
        NativeEngine.streamingView = state(0, null, "{\"visible\":true,\"message\":\"\",\"netLabel\":\"Net\",\"net\":\"1 MB/s\",\"downloadedLabel\":\"Got\",\"downloaded\":\"5 MB\"}", null, false);
        poll();
        ProgressPanel panel = GtMiniNative.session.panel;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1 MB/s", panel.netValueView.getText().toString());
        assertEquals(View.VISIBLE, ((View) panel.netValueView.getParent()).getVisibility());
        assertEquals(View.GONE, panel.messageView.getVisibility());

        // A message with empty rows hides the rows, shows the message, and sets the panel to its
        // wideWidth.
        NativeEngine.streamingView = state(0, null, "{\"visible\":true,\"message\":\"Paused\",\"netLabel\":\"\",\"net\":\"\",\"downloadedLabel\":\"\",\"downloaded\":\"\"}", null, false);
        poll();
        assertEquals(View.GONE, ((View) panel.downloadedValueView.getParent()).getVisibility());
        assertEquals("Paused", panel.messageView.getText().toString());
        assertEquals(panel.wideWidth, panel.getLayoutParams().width);

        // With no state the panel is hidden but kept, so the same panel object is reused later.
        NativeEngine.streamingView = null;
        poll();
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(panel, GtMiniNative.session.panel);
    }

    @Test
    public void updaterStatusAndCompletionOncePerSessionAndScreen() {
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        // The updater is built from the intent that the bridge started, just as the system would
        // launch it.
        GtMiniActivity updater = Robolectric.buildActivity(GtMiniActivity.class, shadowOf(sdl).getNextStartedActivity()).setup().get();
        // Session 9 is marked completed and comes with a filled status, which lets the test
        // observe the once-per-session completion handling.
        NativeEngine.streamingView = state(9, null, null, "{\"label\":\"Loading\",\"downloaded\":\"1/2\",\"network\":\"3 KB/s\",\"percent\":50}", true);
        poll();
        TextView status = updater.findViewById(1);
        // The first state's completion clears the status that came with it; the next one is kept.
        assertEquals("", status.getText().toString());
        poll();
        assertEquals("Loading", status.getText().toString());
    }

    @Test
    public void backGoesThroughTheBackCallbackAndCannotCancel() {
        BaseDialog shown = showDialog(dialog(4, "[]", -1));
        assertNotNull(shown.backHandler);
        // A plain back press is swallowed, so the dialog stays up.
        shown.onBackPressed();
        assertTrue(shown.isShowing());
        assertTrue(shadowOf(shown).isCancelableOnTouchOutside() == false);
        ((unnamed.BackCallback) shown.backHandler.registration.callback).onBackInvoked();
        assertTrue(shown.isShowing());
        assertTrue(NativeEngine.callsNamed("cpp_streaming_press").isEmpty());
    }
}
