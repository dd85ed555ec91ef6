package net.jalvovia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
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

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private static List<Object> received(String name) {
        List<Object> values = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed(name)) values.add(call.args.get(0));
        return values;
    }

    private static WebViewDialog openWebview(String url) {
        GtMiniNative.callback_openWeview(url);
        ProgramStart.idle();
        return GtMiniNative.current.sdkHost;
    }

    // Issue 8 job 1
    @Test
    public void openWeviewShowsDialogAndRunsPageCommands() {
        SDLActivity activity = ProgramStart.start();
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();

        WebViewDialog dialog = openWebview("https://example.com/news");
        assertTrue(dialog.isShowing());
        assertEquals("https://example.com/news", shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(Arrays.asList(0), received("cpp_miniclient_webview_status"));

        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(dialog.webView,
                "js-oc:sdk,coupon%20ok:external,https%3A%2F%2Fexample.org%2Fshop:success"));
        ProgramStart.idle();
        assertEquals(Arrays.asList("coupon ok"), received("cpp_miniclient_webview_command"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/shop", opened.getDataString());
        assertTrue(dialog.closedByBack);
        assertTrue(dialog.isShowing());

        assertTrue(client.shouldOverrideUrlLoading(dialog.webView, "js-oc:close:sdk,late"));
        ProgramStart.idle();
        assertFalse(dialog.isShowing());
        assertNull(GtMiniNative.current.sdkHost);
        assertEquals(1, received("cpp_miniclient_webview_command").size());

        WebViewDialog second = openWebview("https://example.com/event");
        GtMiniNative.callback_webviewClose();
        ProgramStart.idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void webviewDialogBackWalksHistoryAndClosesOnlyWhenAllowed() {
        ProgramStart.start();
        WebViewDialog dialog = openWebview("https://example.com/a");
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();

        client.onPageStarted(dialog.webView, "https://example.com/a", null);
        assertTrue(dialog.dialog.isShowing());
        client.onPageFinished(dialog.webView, "https://example.com/a");
        assertFalse(dialog.dialog.isShowing());

        shadowOf(dialog.webView).setCanGoBack(true);
        dialog.onBackPressed();
        assertEquals(1, shadowOf(dialog.webView).getGoBackInvocations());
        shadowOf(dialog.webView).setCanGoBack(false);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        client.shouldOverrideUrlLoading(dialog.webView, "js-oc:success");
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    // Issue 8 job 2
    @Test
    public void popupShowsLoadingWalksBackAndHonoursItsButtons() {
        SDLActivity activity = ProgramStart.start();
        GtMiniNative.callback_startUpdater();
        ProgramStart.idle();
        GtMiniActivity updater = Robolectric.buildActivity(GtMiniActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("popup_test", 0);
        prefs.edit().clear().commit();

        PopupWebDialog popup = new PopupWebDialog(updater, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        popup.url = "https://example.com/notice";
        popup.noShowRecord = new NoShowStore(prefs, 20260101, updater);
        popup.show();
        WebView view = popup.webView;
        assertEquals("https://example.com/notice", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "https://example.com/notice", null);
        assertTrue(popup.loadingDialog.isShowing());
        client.onPageFinished(view, "https://example.com/notice");
        assertFalse(popup.loadingDialog.isShowing());

        shadowOf(view).setCanGoBack(true);
        popup.onBackPressed();
        popup.findViewById(20).performClick();
        assertEquals(2, shadowOf(view).getGoBackInvocations());
        assertTrue(popup.isShowing());

        popup.findViewById(21).performClick();
        assertFalse(popup.isShowing());
        assertEquals(20260101, prefs.getInt("popupweb_notshow_dayid", 0));
        assertTrue(updater.isFinishing());

        // A plain close does not store the day.
        prefs.edit().clear().commit();
        PopupWebDialog closed = new PopupWebDialog(updater, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        closed.noShowRecord = new NoShowStore(prefs, 20260102, updater);
        closed.show();
        closed.findViewById(19).performClick();
        assertFalse(closed.isShowing());
        assertFalse(prefs.contains("popupweb_notshow_dayid"));
    }

    /** Counts how often the page's result was settled, and how. */
    private static final class Settled implements JsResult.ResultReceiver {
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onJsResultComplete(JsResult result) {
            results.add(result.getResult());
        }
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the button; its listener runs from the dialog's handler. */
    private static void click(int which) {
        latest().getButton(which).performClick();
        ProgramStart.idle();
    }

    // Issue 8 job 6
    @Test
    public void pageAlertConfirmAndPromptSettleOnce() {
        ProgramStart.start();
        WebViewDialog dialog = openWebview("https://example.com/js");
        WebChromeClient chrome = shadowOf(dialog.webView).getWebChromeClient();

        Settled alert = new Settled();
        assertTrue(chrome.onJsAlert(dialog.webView, "https://example.com/js", "Saved", new JsResult(alert)));
        assertEquals("Saved", shadowOf(latest()).getMessage());
        assertFalse(shadowOf(latest()).isCancelable());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(true), alert.results);

        // Robolectric records a cancel on the result's shadow instead of reporting it.
        Settled confirm = new Settled();
        JsResult confirmResult = new JsResult(confirm);
        chrome.onJsConfirm(dialog.webView, "https://example.com/js", "Leave?", confirmResult);
        assertEquals("Leave?", shadowOf(latest()).getMessage());
        assertFalse(shadowOf(latest()).isCancelable());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirmResult).wasCancelled());
        assertTrue(confirm.results.isEmpty());
        assertFalse(latest().isShowing());

        Settled prompt = new Settled();
        JsPromptResult promptResult = new JsPromptResult(prompt);
        chrome.onJsPrompt(dialog.webView, "https://example.com/js", "Name?", "Bob", promptResult);
        EditText input = latest().findViewById(17);
        assertEquals("Bob", input.getText().toString());
        input.setText("Alice");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(true), prompt.results);
        assertEquals("Alice", promptResult.getStringResult());

        JsPromptResult backed = new JsPromptResult(new Settled());
        chrome.onJsPrompt(dialog.webView, "https://example.com/js", "Name?", "", backed);
        ProgramStart.idle();
        latest().cancel();
        ProgramStart.idle();
        assertTrue(shadowOf(backed).wasCancelled());
    }
}
