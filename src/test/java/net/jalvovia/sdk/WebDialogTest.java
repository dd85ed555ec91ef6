/*
 * Tests the web dialogs: the WebViewDialog native opens through callback_openWeview, the
 * PopupWebDialog over the updater, and the alert, confirm and prompt dialogs a page's scripts
 * raise. The tests call WebViewClient and WebChromeClient methods directly through Robolectric
 * shadows. They then check dialog state, the calls native received, started activities, and how
 * each JS result is settled.
 */
package net.jalvovia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;
import unnamed.NoShowStore;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    /**
     * Each confirmed JS result adds its getResult here, in order.
     */
    private final List<Boolean> settled = new ArrayList<>();

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private static List<Object> received(String name) {
        return NativeEngine.callsNamed(name).stream().map(call -> call.args.get(0)).toList();
    }

    /**
     * After the idle, the open dialog is reachable through GtMiniNative.current.
     */
    private static WebViewDialog openWebview(String url) {
        GtMiniNative.callback_openWeview(url);
        ProgramStart.idle();
        return GtMiniNative.current.webViewDialog;
    }

    // Issue 8 job 1
    @Test
    public void openWeviewShowsDialogAndRunsPageCommands() {
        SDLActivity activity = ProgramStart.start();
        GtMiniNative.callback_webCommandsReady(true);
        WebViewDialog dialog = openWebview("https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(dialog.webView).getLastLoadedUrl());
        // Opening reports status 0 to native once.
        assertEquals(List.of(0), received("cpp_miniclient_webview_status"));
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        // The loading dialog shows when a page starts and hides when it finishes.
        client.onPageStarted(dialog.webView, dialog.url, null);
        assertTrue(dialog.loadingDialog.isShowing());
        client.onPageFinished(dialog.webView, dialog.url);
        assertFalse(dialog.loadingDialog.isShowing());

        // Back walks the history; it closes only after "success".
        shadowOf(dialog.webView).setCanGoBack(true);
        dialog.onBackPressed();
        assertEquals(1, shadowOf(dialog.webView).getGoBackInvocations());
        shadowOf(dialog.webView).setCanGoBack(false);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView,
                "js-oc:sdk,coupon%20ok:external,https%3A%2F%2Fexample.org%2Fshop:success"));
        ProgramStart.idle();
        assertEquals(List.of("coupon ok"), received("cpp_miniclient_webview_command"));
        assertEquals("https://example.org/shop", shadowOf(activity).getNextStartedActivity().getDataString());
        // Success alone does not close the dialog; the next back press does.
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        dialog = openWebview("https://example.com/event");
        // Close comes before the sdk command, and that command never reaches native, so the count
        // stays at 1.
        assertTrue(shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView,
                "js-oc:close:sdk,late"));
        ProgramStart.idle();
        assertFalse(dialog.isShowing());
        // Closing also clears the reference to the dialog held by current.
        assertNull(GtMiniNative.current.webViewDialog);
        assertEquals(1, received("cpp_miniclient_webview_command").size());

        dialog = openWebview("https://example.com/event");
        // Native can close the open dialog through its own callback.
        GtMiniNative.callback_webviewClose();
        ProgramStart.idle();
        assertFalse(dialog.isShowing());
    }

    private static PopupWebDialog showPopup(GtMiniActivity updater, SharedPreferences prefs, int day) {
        PopupWebDialog popup = new PopupWebDialog(updater, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        popup.url = "https://example.com/notice";
        popup.noShowRecord = new NoShowStore(prefs, day, updater);
        popup.show();
        return popup;
    }

    // Issue 8 job 2
    @Test
    public void popupShowsLoadingWalksBackAndHonoursItsButtons() {
        SDLActivity activity = ProgramStart.start();
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        // The updater is built from the intent the main activity started after native's callback.
        GtMiniActivity updater = Robolectric.buildActivity(GtMiniActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("popup_test", 0);
        PopupWebDialog popup = showPopup(updater, prefs, 20260101);
        WebView view = popup.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, popup.url, null);
        assertTrue(popup.loadingDialog.isShowing());
        client.onPageFinished(view, popup.url);
        assertFalse(popup.loadingDialog.isShowing());

        shadowOf(view).setCanGoBack(true);
        popup.onBackPressed();
        // The back key and this button each go back once while history exists, so there are two
        // go-backs and the popup stays open.
        popup.findViewById(20).performClick();
        assertEquals(2, shadowOf(view).getGoBackInvocations());
        assertTrue(popup.isShowing());
        // This button closes the popup without storing a day id.
        popup.findViewById(19).performClick();
        assertFalse(popup.isShowing());
        assertFalse(prefs.contains("popupweb_notshow_dayid"));

        PopupWebDialog notToday = showPopup(updater, prefs, 20260102);
        // This button stores the popup's day id and finishes the updater.
        notToday.findViewById(21).performClick();
        assertFalse(notToday.isShowing());
        assertEquals(20260102, prefs.getInt("popupweb_notshow_dayid", 0));
        assertTrue(updater.isFinishing());
    }

    private JsPromptResult jsResult() {
        // The receiver runs when the result completes and records whether it was confirmed.
        return new JsPromptResult(result -> settled.add(result.getResult()));
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int which) {
        latest().getButton(which).performClick();
        ProgramStart.idle();
    }

    // Issue 8 job 6
    @Test
    public void pageAlertConfirmAndPromptSettleOnce() {
        ProgramStart.start();
        WebView view = openWebview("https://example.com/js").webView;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Returning true means the app shows the alert itself; since it cannot be cancelled, it
        // can only be settled by its button.
        assertTrue(chrome.onJsAlert(view, "", "Saved", jsResult()));
        assertEquals("Saved", shadowOf(latest()).getMessage());
        assertFalse(shadowOf(latest()).isCancelable());
        // The positive button confirms the alert, so settled holds a single true.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true), settled);

        // Robolectric records cancel() on the result's shadow.
        JsPromptResult confirm = jsResult();
        chrome.onJsConfirm(view, "", "Leave?", confirm);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button cancels the confirm instead of confirming it.
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = jsResult();
        chrome.onJsPrompt(view, "", "Name?", "Bob", prompt);
        EditText input = latest().findViewById(17);
        // The prompt's field starts with the page's default value.
        assertEquals("Bob", input.getText().toString());
        input.setText("Alice");
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button confirms with the edited text, not the default.
        assertEquals("Alice", prompt.getStringResult());
        assertEquals(List.of(true, true), settled);

        JsPromptResult backed = jsResult();
        chrome.onJsPrompt(view, "", "Name?", "", backed);
        // Cancelling the prompt dialog, as back would, cancels its result.
        latest().cancel();
        ProgramStart.idle();
        assertTrue(shadowOf(backed).wasCancelled());
    }
}
