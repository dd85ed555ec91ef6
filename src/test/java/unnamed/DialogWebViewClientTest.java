package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;

import plus.mu.android.ProgramStart;

@RunWith(RobolectricTestRunner.class)
public class DialogWebViewClientTest {
    private static final String REDIRECT = "https://example.com/connect/done";

    private final List<Bundle> values = new ArrayList<>();
    private final List<RuntimeException> errors = new ArrayList<>();

    @After
    public void tearDown() {
        ProgramStart.stop();
    }

    private LoginDialog showLogin(SDLActivity activity) {
        values.clear();
        errors.clear();
        LoginDialog dialog = new LoginDialog(activity, "https://example.com/dialog/oauth?client=1", REDIRECT,
                (v, e) -> { values.add(v); errors.add(e); });
        dialog.show();
        ProgramStart.idle();
        return dialog;
    }

    private static boolean navigate(LoginDialog dialog, String url) {
        return shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, url);
    }

    // Issue 11 job 11
    @Test
    public void signInRedirectDeliversParametersOnceAndDismisses() {
        SDLActivity activity = ProgramStart.start();
        LoginDialog dialog = showLogin(activity);
        WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
        assertEquals("https://example.com/dialog/oauth?client=1", shadowOf(dialog.webView).getLastLoadedUrl());

        client.onPageStarted(dialog.webView, "https://example.com/dialog/oauth?client=1", null);
        assertTrue(dialog.progressDialog.isShowing());
        client.onPageFinished(dialog.webView, "https://example.com/dialog/oauth?client=1");
        assertFalse(dialog.progressDialog.isShowing());
        assertEquals(View.VISIBLE, dialog.webView.getVisibility());
        assertEquals(View.VISIBLE, dialog.closeButton.getVisibility());
        assertTrue(dialog.pageFinished);

        assertTrue(navigate(dialog, REDIRECT + "?code=abc#state=s%201"));
        assertTrue(navigate(dialog, REDIRECT + "?code=again"));
        assertEquals(1, values.size());
        assertEquals("abc", values.get(0).getString("code"));
        assertEquals("s 1", values.get(0).getString("state"));
        assertNull(errors.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedAndErrorRedirectsCancelOrReportServerError() {
        SDLActivity activity = ProgramStart.start();
        for (String url : new String[] {REDIRECT + "?error=access_denied", REDIRECT + "#error_code=4201",
                "fbconnect://cancel"}) {
            LoginDialog dialog = showLogin(activity);
            assertTrue(navigate(dialog, url));
            assertTrue(errors.get(0) instanceof OperationCanceledException);
            assertFalse(dialog.isShowing());
        }

        LoginDialog dialog = showLogin(activity);
        assertTrue(navigate(dialog, REDIRECT + "?error_type=OAuthException&error_code=190&error_msg=Expired"));
        FailureResult failure = (FailureResult) errors.get(0);
        assertEquals(190, failure.error.errorCode);
        assertEquals("OAuthException", failure.error.errorType);
        assertEquals("Expired", failure.getMessage());
        assertNull(values.get(0));
    }

    @Test
    public void loadAndSslErrorsReportWebDialogError() {
        SDLActivity activity = ProgramStart.start();
        LoginDialog dialog = showLogin(activity);
        shadowOf(dialog.webView).getWebViewClient().onReceivedError(dialog.webView, -2, "host lookup", "https://example.com/x");
        WebDialogError error = (WebDialogError) errors.get(0);
        assertEquals(-2, error.errorCode);
        assertEquals("https://example.com/x", error.failingUrl);

        dialog = showLogin(activity);
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(dialog.webView).getWebViewClient().onReceivedSslError(dialog.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.com/"));
        assertTrue(cancelled[0]);
        assertEquals(-11, ((WebDialogError) errors.get(0)).errorCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogPathsAndTouchPagesStayOtherLinksOpenOutside() {
        SDLActivity activity = ProgramStart.start();
        LoginDialog dialog = showLogin(activity);
        assertFalse(navigate(dialog, "https://m.example.com/v2.3/dialog/oauth?x=1"));
        assertFalse(navigate(dialog, "https://m.example.com/login.php?display=touch"));
        assertTrue(navigate(dialog, "https://example.org/help"));
        assertEquals("https://example.org/help",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        assertTrue(values.isEmpty());
    }
}
