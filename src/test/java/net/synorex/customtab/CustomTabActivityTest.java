package net.synorex.customtab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class CustomTabActivityTest {

    @Before
    public void setUp() {
        CustomTabUtils.cachedPackage = null;
    }

    @After
    public void tearDown() {
        CustomTabUtils.cachedPackage = null;
        ProgramStart.stop();
    }

    private static List<Object> received(String name) {
        List<Object> values = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed(name)) values.add(call.args.get(0));
        return values;
    }

    /** A browser that handles http links and, if asked, offers the Custom Tabs service. */
    static void installBrowser(String pkg, boolean tabs) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Browser";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), info);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), info);
        if (tabs) {
            ResolveInfo service = new ResolveInfo();
            service.serviceInfo = new android.content.pm.ServiceInfo();
            service.serviceInfo.packageName = pkg;
            service.serviceInfo.name = pkg + ".TabsService";
            pm.addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(pkg), service);
        }
    }

    private static CustomTabActivity openUrl(String url) {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), CustomTabActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(CustomTabActivity.class, login).setup().get();
    }

    // Issue 8 job 3
    @Test
    public void loginUrlOpensCustomTabAndResultBringsGameBack() {
        SDLActivity game = ProgramStart.start();
        // The game runs in the device's main user profile, as its files path shows.
        ReflectionHelpers.setField(game.getBaseContext(), "mFilesDir",
                new File("/tmp/webtest/data/user/0/plus.mu.android/files"));
        installBrowser("com.example.browser", true);

        GtMiniNative.callback_login("https://example.com/login?x=1");
        ProgramStart.idle();
        Intent login = shadowOf(game).getNextStartedActivity();
        CustomTabActivity tab = Robolectric.buildActivity(CustomTabActivity.class, login).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals("com.example.browser", started.intent.getPackage());
        assertEquals("https://example.com/login?x=1", started.intent.getDataString());
        assertTrue(started.intent.hasExtra("android.support.customtabs.extra.SESSION"));

        shadowOf(tab).receiveResult(started.intent, 0, null);
        Intent back = shadowOf(tab).getNextStartedActivity();
        assertEquals(SDLActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void withoutTabsServiceOrOutsideMainProfileUrlOpensWebviewAndUnsafeUrlFinishes() {
        SDLActivity game = ProgramStart.start();
        CustomTabActivity noService = openUrl("https://example.com/login");
        ShadowActivity.IntentForResult started = shadowOf(noService).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(WebviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://example.com/login", started.intent.getStringExtra("extra.url"));

        // A files path that is not the main profile's keeps the page in the app's own web view.
        installBrowser("com.example.browser", true);
        CustomTabActivity cloned = openUrl("https://example.com/login");
        assertEquals(WebviewActivity.class.getName(),
                shadowOf(cloned).getNextStartedActivityForResult().intent.getComponent().getClassName());

        while (shadowOf(game).getNextStartedActivity() != null) { }
        for (String unsafe : Arrays.asList("https://user@example.com/", "javascript:alert(1)", "file:///sdcard/a.html")) {
            CustomTabActivity refused = openUrl(unsafe);
            assertTrue(refused.isFinishing());
            assertNull(shadowOf(refused).getNextStartedActivity());
        }
    }

    // Issue 8 job 4
    @Test
    public void jsOcUriReachesGameOpensLinksAndWebviews() {
        SDLActivity game = ProgramStart.start();
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "js-oc:sdk,login%3Dok:external,https%3A%2F%2Fexample.org%2Fa:webview,https%3A%2F%2Fexample.com%2Fw"));
        CustomTabActivity tab = Robolectric.buildActivity(CustomTabActivity.class, view).setup().get();
        ProgramStart.idle();

        assertEquals(Arrays.asList("login=ok"), received("cpp_miniclient_webview_command"));
        ShadowActivity.IntentForResult web = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(100, web.requestCode);
        assertEquals("https://example.com/w", web.intent.getStringExtra("extra.url"));
        // Started intents come back newest first: the web view, then the external link.
        shadowOf(tab).getNextStartedActivity();
        assertEquals("https://example.org/a", shadowOf(tab).getNextStartedActivity().getDataString());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void jsOcUriRelaunchesGameWhenNotRunningAndInvalidRunsNothing() {
        ProgramStart.stop();
        String uri = "plus.mu.android.js-oc:sdk,token%3Dabc";
        CustomTabActivity tab = Robolectric.buildActivity(CustomTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        Intent relaunch = shadowOf(tab).getNextStartedActivity();
        assertEquals(SDLActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(uri, relaunch.getStringExtra("net.synorex.WEB_CALLBACK"));

        ProgramStart.start(relaunch);
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(Arrays.asList("token=abc"), received("cpp_miniclient_webview_command"));

        CustomTabActivity invalid = Robolectric.buildActivity(CustomTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("js-oc:sdk,ok:unknown,x"))).setup().get();
        ProgramStart.idle();
        assertTrue(invalid.isFinishing());
        assertNull(shadowOf(invalid).getNextStartedActivity());
        assertEquals(1, received("cpp_miniclient_webview_command").size());
    }
}
