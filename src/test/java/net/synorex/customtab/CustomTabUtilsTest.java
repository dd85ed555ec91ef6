/*
 * Checks the js-oc command format in CustomTabUtils: payloads are built into a command URL, and a
 * URL is parsed back into per-command strings for the app's package. Both directions stop at 32
 * commands and 65536 characters. parse returns null for any URL it rejects, never a partial list.
 * The URL checks used before anything is opened are covered too. The last test needs a started
 * game and an activity because the browser lookup goes through the package manager, and its result
 * is cached in CustomTabUtils.cachedPackage, which tearDown clears.
 */
package net.synorex.customtab;

import static org.junit.Assert.*;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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

    /**
     * Parsing against PKG makes both js-oc: and PKG.js-oc: count as the scheme.
     */
    private static String[] parse(String url) {
        return CustomTabUtils.parseCommands(url, PKG);
    }

    /**
     * buildCommandUrl takes an ArrayDeque, so the given collection is copied into one.
     */
    private static String build(Collection<String> args) {
        return CustomTabUtils.buildCommandUrl(new ArrayDeque<>(args));
    }

    // Issue 8 job 7
    @Test
    public void builtCommandUrlParsesBackToItsCommands() {
        // Each payload becomes an sdk command, form-encoded: a space becomes +, : becomes %3A and
        // a comma %2C, so separators inside a payload cannot split commands; extractPayload gives
        // back the original text.
        String[] commands = parse(build(List.of("a b:c,d", "x")));
        assertArrayEquals(new String[] {"sdk,a+b%3Ac%2Cd", "sdk,x"}, commands);
        assertEquals("a b:c,d", CustomTabUtils.extractPayload(commands[0]));
    }

    @Test
    public void parseAcceptsOnlyKnownSchemesCommandsAndLinks() {
        // Bare commands such as close and success take no argument and are split on colons.
        assertArrayEquals(new String[] {"close", "success"}, parse(PKG + ".js-oc:close:success"));
        // The encoded argument contains ::, yet it still parses as a single external command.
        assertEquals(1, parse("js-oc:external,fb%3A%2F%2Fpage%2F1%3A%3Ahttps%3A%2F%2Fexample.com%2F").length);
        // Rejected cases: an upper-case or differently prefixed scheme, a trailing empty command,
        // the unknown command open, sdk payloads that are empty, contain %0A or hold %zz, a
        // webview link that is not http, and external links that are malformed, use another
        // scheme, or end empty after ::.
        for (String invalid : new String[] {"JS-OC:close", "other.js-oc:close", "js-oc:close:", "js-oc:open,x",
                "js-oc:sdk,", "js-oc:sdk,a%0Ab", "js-oc:sdk,%zz", "js-oc:webview,fb%3A%2F%2Fpage%2F1",
                "js-oc:external,fb%3A%2Fpage", "js-oc:external,market%3A%2F%2Fdetails",
                "js-oc:external,https%3A%2F%2Fexample.com%3A%3A"}) {
            // The URL is passed as the assertion message, so a failure names it.
            assertNull(invalid, parse(invalid));
        }
    }

    @Test
    public void parseAndBuildStopAt32CommandsAnd65536Chars() {
        // 31 copies of close: plus a final close make 32 commands; one more and the whole URL is
        // refused.
        assertEquals(32, parse("js-oc:" + "close:".repeat(31) + "close").length);
        assertNull(parse("js-oc:" + "close:".repeat(32) + "close"));
        // js-oc:sdk, is 10 characters, so this URL is exactly 65536 long; one more character gives
        // null.
        String longUrl = "js-oc:sdk," + "a".repeat(65536 - 10);
        assertEquals(1, parse(longUrl).length);
        assertNull(parse(longUrl + "a"));

        // Building has the same limits: 33 payloads or an empty list give null, a single
        // 65526-character payload yields exactly 65536 characters, and adding the b command pushes
        // it over.
        assertEquals(32, parse(build(Collections.nCopies(32, "x"))).length);
        assertNull(build(Collections.nCopies(33, "x")));
        assertNull(build(List.of()));
        assertEquals(65536, build(List.of("a".repeat(65536 - 10))).length());
        assertNull(build(List.of("a".repeat(65536 - 10), "b")));
    }

    @Test
    public void jsOcAndHttpUrlChecks() {
        // Only the scheme is checked here; the rest of the URL can be anything.
        assertTrue(CustomTabUtils.isJsOcUrl("js-oc:anything", PKG));
        assertTrue(CustomTabUtils.isJsOcUrl(PKG + ".js-oc:x", PKG));
        // A longer scheme, js-oc without its colon, and null all fail.
        for (String other : new String[] {"js-ocx:x", "js-oc", null}) assertFalse(CustomTabUtils.isJsOcUrl(other, PKG));
        // Scheme matching ignores case, and an IP host with a port is accepted.
        assertTrue(CustomTabUtils.isHttpUrl("HTTPS://example.com/a?b"));
        assertTrue(CustomTabUtils.isHttpUrl("http://127.0.0.1:8080/"));
        // Refused: user info before the host, no host at all, a non-http scheme, a space in the
        // host, and null.
        for (String unsafe : new String[] {"https://user:pw@example.com/", "https:///path", "ftp://example.com/",
                "https://exa mple.com/", null}) {
            assertFalse(unsafe, CustomTabUtils.isHttpUrl(unsafe));
        }
    }

    @Test
    public void findCustomTabsPackageTakesABrowserOfferingTabsAndRemembersIt() {
        ProgramStart.start();
        CustomTabActivity tab = Robolectric.buildActivity(CustomTabActivity.class).get();
        // With no browser installed the lookup finds nothing.
        assertNull(CustomTabUtils.findCustomTabsPackage(tab));
        // A browser without the tabs service is passed over.
        CustomTabActivityTest.installBrowser("com.example.plain", false);
        CustomTabActivityTest.installBrowser("com.example.tabs", true);
        assertEquals("com.example.tabs", CustomTabUtils.findCustomTabsPackage(tab));
        // The first package found is cached, so a later tabs browser does not replace it until
        // cachedPackage is cleared.
        CustomTabActivityTest.installBrowser("com.example.tabs2", true);
        assertEquals("com.example.tabs", CustomTabUtils.findCustomTabsPackage(tab));
    }
}
