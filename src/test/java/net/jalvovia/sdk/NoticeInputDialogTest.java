/*
 * Tests the text input dialog that native opens through callback_showTextInput. Each test starts
 * the program, opens a dialog, acts on its field, button or keys, and reads what native received
 * back as "text/committed" pairs. Most checks make sure a dialog reports exactly once, whichever
 * of button, key, submit or cancel comes first, and that later calls add nothing.
 */
package net.jalvovia.sdk;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class NoticeInputDialogTest {

    @After
    public void tearDown() {
        // Every test calls start itself, and the program is stopped after each one.
        ProgramStart.stop();
    }

    /** Asks for text as native would and returns the dialog that opened. */
    private static NoticeInputDialog ask(String value, boolean multiLine, boolean password, int maxlen) {
        // Idling lets the posted show run, so the latest dialog is the one this call opened.
        GtMiniNative.callback_showTextInput(value, multiLine, password, false, maxlen);
        ProgramStart.idle();
        NoticeInputDialog dialog = (NoticeInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Each result native received, as "text/committed". */
    private static List<String> results() {
        List<String> results = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed("cpp_miniclient_text_input_result")) {
            results.add(call.args.get(0) + "/" + call.args.get(1));
        }
        return results;
    }

    private static void press(NoticeInputDialog dialog, int keyCode) {
        // Only the key-down event is sent; the idle lets a posted result reach native.
        dialog.inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ProgramStart.idle();
    }

    @Test
    public void buttonSendsTypedTextCommittedOnce() {
        ProgramStart.start();
        NoticeInputDialog dialog = ask("Hero", false, false, 16);

        dialog.inputField.setText("Knight");
        ViewGroup panel = (ViewGroup) dialog.inputView.getParent();
        // The last child of the input view's parent panel is the control that sends the text.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        ProgramStart.idle();
        // Submit and cancel after the button report nothing more, leaving one committed entry.
        dialog.submit();
        dialog.cancel();
        ProgramStart.idle();

        assertEquals(Arrays.asList("Knight/true"), results());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void enterAndImeDoneSubmit() {
        ProgramStart.start();
        // Enter sends the field's text as committed, here the unedited initial value.
        press(ask("first", false, false, 0), KeyEvent.KEYCODE_ENTER);
        NoticeInputDialog dialog = ask("second", false, false, 0);
        // The IME done action commits just like Enter.
        dialog.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ProgramStart.idle();

        assertEquals(Arrays.asList("first/true", "second/true"), results());
    }

    @Test
    public void backAndCancelSendTextNotCommittedOnce() {
        ProgramStart.start();
        NoticeInputDialog back = ask("draft", false, false, 0);
        // Back reports the current text as not committed, and the later cancel adds nothing.
        press(back, KeyEvent.KEYCODE_BACK);
        back.cancel();
        ProgramStart.idle();
        assertFalse(back.isShowing());

        NoticeInputDialog cancelled = ask("note", false, false, 0);
        cancelled.inputField.setText("notes");
        // Cancel reports the edited text, not the initial value, as not committed; the later
        // submit adds nothing.
        cancelled.cancel();
        ProgramStart.idle();
        cancelled.submit();
        assertFalse(cancelled.isShowing());

        assertEquals(Arrays.asList("draft/false", "notes/false"), results());
    }

    @Test
    public void limitMultiLineAndPasswordApplyAndCounterFollowsEdits() {
        ProgramStart.start();
        // With a limit of 5, longer text is cut to five characters and the counter shows
        // length/limit, from 3/5 to 5/5.
        NoticeInputDialog limited = ask("abc", true, false, 5);
        TextView counter = (TextView) limited.inputView.findViewById(16);
        assertEquals("3/5", counter.getText().toString());
        limited.inputField.setText("abcdefgh");
        assertEquals("abcde", limited.inputField.getText().toString());
        assertEquals("5/5", counter.getText().toString());
        assertTrue((limited.inputField.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        limited.dismiss();

        // A null initial value still opens the dialog, and a negative limit is stored as 0.
        NoticeInputDialog secret = ask(null, false, true, -4);
        // The password type is exactly text class plus password variation, with no multi-line
        // flag.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, secret.inputField.getInputType());
        assertEquals(0, secret.config.maxLength);
        secret.inputField.setText("a much longer secret than any limit");
        // With limit 0 the text is not cut, and the counter shows only the length: 35 for this
        // 35-character text.
        assertEquals("35", ((TextView) secret.inputView.findViewById(16)).getText().toString());
    }
}
