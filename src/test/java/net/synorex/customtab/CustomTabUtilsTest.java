package net.synorex.customtab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayDeque;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import plus.mu.android.ProgramStart;

@RunWith(RobolectricTestRunner.class)
public class CustomTabUtilsTest {
    private static final String PKG = "plus.mu.android";

    @After
    public void tearDown() {
        CustomTabUtils.cachedPackage = null;
        ProgramStart.stop();
    }

    private static String repeat(String s, int n) {
        return String.join("", Collections.nCopies(n, s));
    }

    // Issue 8 job 7
    @Test
    public void builtCommandUrlParsesBackToItsCommands() {
        ArrayDeque<String> args = new ArrayDeque<>();
        args.add("a b:c,d");
        args.add("x");
        String url = CustomTabUtils.buildCommandUrl(args);
        String[] commands = CustomTabUtils.parseCommands(url, PKG);
        assertArrayEquals(new String[] {"sdk,a+b%3Ac%2Cd", "sdk,x"}, commands);
        assertEquals("a b:c,d", CustomTabUtils.extractPayload(commands[0]));
    }

    @Test
    public void parseAcceptsOnlyKnownSchemesCommandsAndLinks() {
        assertArrayEquals(new String[] {"close", "success"}, CustomTabUtils.parseCommands(PKG + ".js-oc:close:success", PKG));
        assertNull(CustomTabUtils.parseCommands("JS-OC:close", PKG));
        assertNull(CustomTabUtils.parseCommands("other.js-oc:close", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:close:", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:open,x", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:sdk,", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:sdk,a%0Ab", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:sdk,%zz", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:webview,fb%3A%2F%2Fpage%2F1", PKG));
        assertEquals(1, CustomTabUtils.parseCommands(
                "js-oc:external,fb%3A%2F%2Fpage%2F1%3A%3Ahttps%3A%2F%2Fexample.com%2F", PKG).length);
        assertNull(CustomTabUtils.parseCommands("js-oc:external,fb%3A%2Fpage", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:external,market%3A%2F%2Fdetails", PKG));
        assertNull(CustomTabUtils.parseCommands("js-oc:external,https%3A%2F%2Fexample.com%3A%3A", PKG));
    }

    @Test
    public void parseAndBuildStopAt32CommandsAnd65536Chars() {
        assertEquals(32, CustomTabUtils.parseCommands("js-oc:" + repeat("close:", 31) + "close", PKG).length);
        assertNull(CustomTabUtils.parseCommands("js-oc:" + repeat("close:", 32) + "close", PKG));
        String longUrl = "js-oc:sdk," + repeat("a", 65536 - 10);
        assertEquals(65536, longUrl.length());
        assertEquals(1, CustomTabUtils.parseCommands(longUrl, PKG).length);
        assertNull(CustomTabUtils.parseCommands(longUrl + "a", PKG));

        ArrayDeque<String> args = new ArrayDeque<>(Collections.nCopies(32, "x"));
        assertEquals(32, CustomTabUtils.parseCommands(CustomTabUtils.buildCommandUrl(args), PKG).length);
        args.add("x");
        assertNull(CustomTabUtils.buildCommandUrl(args));
        assertNull(CustomTabUtils.buildCommandUrl(new ArrayDeque<>()));
        ArrayDeque<String> big = new ArrayDeque<>();
        big.add(repeat("a", 65536 - 10));
        assertEquals(65536, CustomTabUtils.buildCommandUrl(big).length());
        big.add("b");
        assertNull(CustomTabUtils.buildCommandUrl(big));
    }

    @Test
    public void jsOcAndHttpUrlChecks() {
        assertTrue(CustomTabUtils.isJsOcUrl("js-oc:anything", PKG));
        assertTrue(CustomTabUtils.isJsOcUrl(PKG + ".js-oc:x", PKG));
        assertFalse(CustomTabUtils.isJsOcUrl("js-ocx:x", PKG));
        assertFalse(CustomTabUtils.isJsOcUrl("js-oc", PKG));
        assertFalse(CustomTabUtils.isJsOcUrl(null, PKG));

        assertTrue(CustomTabUtils.isHttpUrl("HTTPS://example.com/a?b"));
        assertTrue(CustomTabUtils.isHttpUrl("http://127.0.0.1:8080/"));
        assertFalse(CustomTabUtils.isHttpUrl("https://user:pw@example.com/"));
        assertFalse(CustomTabUtils.isHttpUrl("https:///path"));
        assertFalse(CustomTabUtils.isHttpUrl("ftp://example.com/"));
        assertFalse(CustomTabUtils.isHttpUrl("https://exa mple.com/"));
        assertFalse(CustomTabUtils.isHttpUrl(null));
    }

    @Test
    public void findCustomTabsPackageTakesABrowserOfferingTabsAndRemembersIt() {
        ProgramStart.start();
        CustomTabActivity tab = Robolectric.buildActivity(CustomTabActivity.class).get();
        assertNull(CustomTabUtils.findCustomTabsPackage(tab));

        CustomTabActivityTest.installBrowser("com.example.plain", false);
        CustomTabActivityTest.installBrowser("com.example.tabs", true);
        assertEquals("com.example.tabs", CustomTabUtils.findCustomTabsPackage(tab));
        CustomTabActivityTest.installBrowser("com.example.tabs2", true);
        assertEquals("com.example.tabs", CustomTabUtils.findCustomTabsPackage(tab));
    }
}
