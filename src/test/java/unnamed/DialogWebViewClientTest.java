/*
 * Tests the WebViewClient that LoginDialog installs, by calling its callbacks directly as a
 * WebView would. The dialog reports through one listener with a Bundle and an error, which are
 * recorded side by side. The tests check that a redirect delivers its query and fragment
 * parameters once and closes the dialog, and that cancellations and server errors arrive as
 * matching exception types. They also check that load and SSL failures become WebDialogError and
 * which navigations stay in the dialog.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import plus.mu.android.ProgramStart;

@RunWith(RobolectricTestRunner.class)
public class DialogWebViewClientTest {
    private static final String PAGE = "https://example.com/dialog/oauth?client=1";
    private static final String REDIRECT = "https://example.com/connect/done";

    /**
     * Each listener call appends to both lists, so index 0 of each belongs to the first delivery.
     */
    private final List<Bundle> values = new ArrayList<>();
    private final List<RuntimeException> errors = new ArrayList<>();
    private SDLActivity activity;
    private LoginDialog dialog;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = ProgramStart.start();
    }

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private void showLogin() {
        values.clear();
        errors.clear();
        // The listener receives the parsed values or null, and the error or null.
        dialog = new LoginDialog(activity, PAGE, REDIRECT, (v, e) -> { values.add(v); errors.add(e); });
        dialog.show();
        ProgramStart.idle();
        // The client is read after show, so it is the one the dialog set on its webView.
        client = shadowOf(dialog.webView).getWebViewClient();
    }

    private boolean navigate(String url) {
        // True means the client handled the URL itself and the WebView will not load it.
        return client.shouldOverrideUrlLoading(dialog.webView, url);
    }

    // Issue 11 job 11
    @Test
    public void signInRedirectDeliversParametersOnceAndDismisses() {
        showLogin();
        client.onPageStarted(dialog.webView, PAGE, null);
        assertTrue(dialog.progressDialog.isShowing());
        client.onPageFinished(dialog.webView, PAGE);
        assertFalse(dialog.progressDialog.isShowing());
        assertTrue(dialog.pageFinished);

        // The query and fragment parameters are merged, and %20 is decoded, so state becomes "s
        // 1".
        assertTrue(navigate(REDIRECT + "?code=abc#state=s%201"));
        // A second redirect is still intercepted but delivers nothing more.
        assertTrue(navigate(REDIRECT + "?code=again"));
        assertEquals(1, values.size());
        assertEquals("abc", values.get(0).getString("code"));
        assertEquals("s 1", values.get(0).getString("state"));
        assertNull(errors.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedAndErrorRedirectsCancelOrReportServerError() {
        // A denial in the query, an error code in the fragment, and the cancel scheme all end as a
        // cancellation.
        for (String url : new String[] {REDIRECT + "?error=access_denied", REDIRECT + "#error_code=4201",
                "fbconnect://cancel"}) {
            showLogin();
            assertTrue(navigate(url));
            assertTrue(errors.get(0) instanceof OperationCanceledException);
            assertFalse(dialog.isShowing());
        }
        showLogin();
        // The error type, code and message are parsed into FailureResult, and no values are
        // delivered.
        assertTrue(navigate(REDIRECT + "?error_type=OAuthException&error_code=190&error_msg=Expired"));
        FailureResult failure = (FailureResult) errors.get(0);
        assertEquals(190, failure.error.errorCode);
        assertEquals("OAuthException", failure.error.errorType);
        assertEquals("Expired", failure.getMessage());
        assertNull(values.get(0));
    }

    @Test
    public void loadAndSslErrorsReportWebDialogError() {
        showLogin();
        client.onReceivedError(dialog.webView, -2, "host lookup", PAGE);
        // The WebView's error code is passed on unchanged.
        assertEquals(-2, ((WebDialogError) errors.get(0)).errorCode);

        showLogin();
        boolean[] cancelled = {false};
        // The handler's cancel is called rather than proceed, and the dialog closes with an error.
        client.onReceivedSslError(dialog.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE));
        assertTrue(cancelled[0]);
        assertEquals(-11, ((WebDialogError) errors.get(0)).errorCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogPathsAndTouchPagesStayOtherLinksOpenOutside() {
        showLogin();
        // Dialog paths and touch-display pages load inside the dialog.
        assertFalse(navigate("https://m.example.com/v2.3/dialog/oauth?x=1"));
        assertFalse(navigate("https://m.example.com/login.php?display=touch"));
        // Any other link is intercepted and opened through the activity, while the dialog stays up
        // and nothing is delivered.
        assertTrue(navigate("https://example.org/help"));
        assertEquals("https://example.org/help", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        assertTrue(values.isEmpty());
    }
}
