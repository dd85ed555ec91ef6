/*
 * Checks WebviewActivity, which loads the http or https URL from extra.url into its WebView and
 * routes js-oc links the page navigates to through the game's command handling. Its WebViewClient
 * decides link by link: an http link stays in the view, a js-oc link is consumed. Any other URL,
 * or no URL at all, makes the activity finish without loading anything.
 */
package net.synorex.customtab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plus.mu.android.ProgramStart;
import plus.mu.android.R;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private static WebviewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("extra.url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    // Issue 8 job 5
    @Test
    public void loadsHttpPageUnderTitledBarAndRunsCommands() {
        SDLActivity game = ProgramStart.start();
        // Native is marked ready first, so sdk commands reach it during this test instead of being
        // queued.
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();

        WebviewActivity page = open("https://example.com/help/faq?id=3");
        WebView view = page.findViewById(R.id.webview);
        assertEquals("https://example.com/help/faq?id=3", shadowOf(view).getLastLoadedUrl());
        // Both the window title and the action bar show only the scheme and host, with no path or
        // query.
        assertEquals("https://example.com", page.getTitle().toString());
        ActionBar bar = page.getActionBar();
        assertEquals("https://example.com", bar.getTitle().toString());
        // Masking picks out the up flag from the other display options.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        WebViewClient client = shadowOf(view).getWebViewClient();
        // false lets the WebView load an ordinary http page itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/help/next"));
        // %20 decodes to a space, so native receives faq read, while the external link is started
        // from the game activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "js-oc:sdk,faq%20read:external,https%3A%2F%2Fexample.org%2F"));
        ProgramStart.idle();
        List<Object> commands = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed("cpp_miniclient_webview_command")) commands.add(call.args.get(0));
        assertEquals(Arrays.asList("faq read"), commands);
        assertEquals("https://example.org/", shadowOf(game).getNextStartedActivity().getDataString());
        // Commands other than close leave the page open.
        assertFalse(page.isFinishing());
        // An invalid js-oc URL is swallowed without running anything.
        assertTrue(client.shouldOverrideUrlLoading(view, "js-oc:sdk,"));
        // close finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(view, "js-oc:close"));
        assertTrue(page.isFinishing());

        WebviewActivity up = open("http://example.com/");
        // The up button finishes the activity.
        assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
    }

    @Test
    public void refusesAnythingButHttpWithHost() {
        ProgramStart.start();
        // A file URL, an https URL without a host, an intent URL and null are all refused before
        // anything loads.
        for (String url : Arrays.asList("file:///sdcard/x.html", "https:///nohost", "intent://x#Intent;end", null)) {
            WebviewActivity page = open(url);
            assertTrue(page.isFinishing());
            assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
