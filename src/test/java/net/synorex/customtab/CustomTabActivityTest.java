/*
 * Drives CustomTabActivity under Robolectric through the game's login and web-callback paths. A
 * native callback on GtMiniNative makes the running SDLActivity start the tab activity, and the
 * test then checks what the tab starts and whether it finishes. installBrowser registers browser
 * packages in the shadow package manager so that browser and Custom Tabs service lookups have
 * something to find. After each callback, ProgramStart.idle runs the posted work before any
 * assertion. tearDown clears the cached browser package and stops the game, so no test sees state
 * left by another.
 */
package net.synorex.customtab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import java.io.File;
import java.util.List;

import net.synorex.mini.GtMiniNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class CustomTabActivityTest {

    @After
    public void tearDown() {
        // The cached package is static, so a browser found in one test would otherwise be returned
        // in the next, even when none is installed there.
        CustomTabUtils.cachedPackage = null;
        ProgramStart.stop();
    }

    /**
     * Collects the first argument of every recorded NativeEngine call with this name, in recorded
     * order; an empty list means native never got that call.
     */
    private static List<Object> received(String name) {
        return NativeEngine.callsNamed(name).stream().map(call -> call.args.get(0)).toList();
    }

    /** A browser that handles http links and, if asked, offers the Custom Tabs service. */
    static void installBrowser(String pkg, boolean tabs) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Browser";
        // The same resolve info is registered for a bare http intent and for one with a host, so
        // either form of ACTION_VIEW query finds this package.
        for (String url : new String[] {"http://", "http://www.example.com"}) {
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        }
        if (tabs) {
            ResolveInfo service = new ResolveInfo();
            service.serviceInfo = new ServiceInfo();
            service.serviceInfo.packageName = pkg;
            service.serviceInfo.name = pkg + ".TabsService";
            // The service query is keyed by package, so only browsers installed with tabs set
            // answer a Custom Tabs service lookup for their own package.
            pm.addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(pkg), service);
        }
    }

    /**
     * setup runs create, start and resume, so any activity the tab launches on arrival is already
     * recorded when this returns.
     */
    private static CustomTabActivity open(Intent intent) {
        return Robolectric.buildActivity(CustomTabActivity.class, intent).setup().get();
    }

    private static CustomTabActivity openUrl(String url) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CustomTabActivity.class).putExtra("url", url));
    }

    private static CustomTabActivity view(String uri) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * getNextStartedActivityForResult takes the entry off the shadow's list, so a second call on
     * the same tab returns a different intent.
     */
    private static Intent startedForResult(CustomTabActivity tab) {
        return shadowOf(tab).getNextStartedActivityForResult().intent;
    }

    // Issue 8 job 3
    @Test
    public void loginUrlOpensCustomTabAndResultBringsGameBack() {
        SDLActivity game = ProgramStart.start();
        // The game runs in the device's main user profile.
        ReflectionHelpers.setField(game.getBaseContext(), "mFilesDir",
                new File("/tmp/webtest/data/user/0/plus.mu.android/files"));
        // The files dir now lies under user 0 and this browser offers the tabs service, so the
        // login URL goes to the browser rather than WebviewActivity; the third test shows the same
        // browser being ignored outside the main profile.
        installBrowser("com.example.browser", true);
        // The callback's effect only shows after ProgramStart.idle, so the game's started intent
        // is read after that call.
        GtMiniNative.callback_login("https://example.com/login?x=1");
        ProgramStart.idle();
        // The intent the game started is fed to a new tab activity, as Android would deliver it.
        CustomTabActivity tab = open(shadowOf(game).getNextStartedActivity());

        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        // The browser is started for result with request code 100 and the exact login URL, query
        // string kept.
        assertEquals(100, started.requestCode);
        assertEquals("com.example.browser", started.intent.getPackage());
        assertEquals("https://example.com/login?x=1", started.intent.getDataString());

        // A result with code 0 and no data is enough to bring SDLActivity back and finish the tab.
        shadowOf(tab).receiveResult(started.intent, 0, null);
        assertEquals(SDLActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tab.isFinishing());
    }

    @Test
    public void signInRedirectWhileTabWaitsReachesNativeThroughQueue() {
        SDLActivity game = ProgramStart.start();
        GtMiniNative.callback_login("https://example.com/login");
        ProgramStart.idle();
        // Kept as a controller rather than a bare activity, so the redirect can later be delivered
        // through newIntent.
        ActivityController<CustomTabActivity> signIn =
                Robolectric.buildActivity(CustomTabActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // The tab stays open while the sign-in runs in the browser.
        assertFalse(signIn.get().isFinishing());

        // %3D decodes to =, so the sdk payload native should receive is token=abc.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("js-oc:sdk,token%3Dabc"));
        // As Android does: a waiting single-task instance gets the redirect in onNewIntent, any
        // other launch mode a new instance.
        ActivityInfo target = game.getPackageManager().resolveActivity(redirect, 0).activityInfo;
        // The manifest must route js-oc redirects to CustomTabActivity before the delivery path is
        // chosen below.
        assertEquals(CustomTabActivity.class.getName(), target.name);
        if (target.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) signIn.newIntent(redirect);
        else view(redirect.getDataString());
        ProgramStart.idle();
        // Native has not reported readiness yet, so the command is held and
        // cpp_miniclient_webview_command has not been called.
        assertEquals(List.of(), received("cpp_miniclient_webview_command"));
        // Readiness flushes the held command, which arrives decoded.
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(List.of("token=abc"), received("cpp_miniclient_webview_command"));
    }

    @Test
    public void withoutTabsServiceOrOutsideMainProfileUrlOpensWebviewAndUnsafeUrlFinishes() {
        ProgramStart.start();
        // No browser is installed yet, so the URL falls back to WebviewActivity and is passed in
        // extra.url.
        Intent started = startedForResult(openUrl("https://example.com/login"));
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/login", started.getStringExtra("extra.url"));
        // Outside the main profile the page stays in the app's own web view.
        installBrowser("com.example.browser", true);
        assertEquals(WebviewActivity.class.getName(),
                startedForResult(openUrl("https://example.com/login")).getComponent().getClassName());

        // A javascript: URL is refused and the activity finishes at once.
        assertTrue(openUrl("javascript:alert(1)").isFinishing());
    }

    // Issue 8 job 4
    @Test
    public void jsOcUriReachesGameOpensLinksAndWebviews() {
        ProgramStart.start();
        // Readiness is signalled first, so the sdk command goes to native straight away instead of
        // being queued.
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        CustomTabActivity tab = view(
                "js-oc:sdk,login%3Dok:external,https%3A%2F%2Fexample.org%2Fa:webview,https%3A%2F%2Fexample.com%2Fw");
        ProgramStart.idle();

        assertEquals(List.of("login=ok"), received("cpp_miniclient_webview_command"));
        // Only the webview command is started for result, and it carries its decoded URL in
        // extra.url.
        assertEquals("https://example.com/w", startedForResult(tab).getStringExtra("extra.url"));
        // Started intents come back newest first: the web view, then the external link.
        shadowOf(tab).getNextStartedActivity();
        assertEquals("https://example.org/a", shadowOf(tab).getNextStartedActivity().getDataString());
        // The tab finishes once every command has run.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void jsOcUriRelaunchesGameWhenNotRunningAndInvalidRunsNothing() {
        // The game is stopped first, so no game is running when the callback URI arrives.
        ProgramStart.stop();
        // The package-prefixed scheme is accepted just as plain js-oc is.
        String uri = "plus.mu.android.js-oc:sdk,token%3Dabc";
        // With no game running, the tab relaunches it and passes the whole URI in
        // net.synorex.WEB_CALLBACK.
        Intent relaunch = shadowOf(view(uri)).getNextStartedActivity();
        assertEquals(uri, relaunch.getStringExtra("net.synorex.WEB_CALLBACK"));

        // Starting the game with that intent replays the callback, so native receives token=abc
        // once it is ready.
        ProgramStart.start(relaunch);
        GtMiniNative.callback_webCommandsReady(true);
        ProgramStart.idle();
        assertEquals(List.of("token=abc"), received("cpp_miniclient_webview_command"));

        // unknown is not a known command, so the whole URI is rejected, including the valid sdk,ok
        // before it.
        CustomTabActivity invalid = view("js-oc:sdk,ok:unknown,x");
        ProgramStart.idle();
        assertTrue(invalid.isFinishing());
        assertNull(shadowOf(invalid).getNextStartedActivity());
        // Still only the earlier token=abc: nothing from the invalid URI reached native.
        assertEquals(1, received("cpp_miniclient_webview_command").size());
    }
}
