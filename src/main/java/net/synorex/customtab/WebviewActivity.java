/*
 * Shows a single http or https page, taken from the "extra.url" extra, in a full-screen WebView.
 * The URL is checked again with CustomTabUtils.isHttpUrl, and anything else closes the activity
 * before a page loads. The action bar title is the page's scheme and host, with an up arrow.
 * Pressing the up arrow finishes the activity, and CustomTabActivity receives that as request 100.
 */
package net.synorex.customtab;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.view.WindowInsetsCompat;

import java.net.URI;
import java.util.WeakHashMap;

import net.jalvovia.sdk.InsetsPaddingListener;

import plus.mu.android.R;

import unnamed.DialogWebViewClient;
import unnamed.k81;
import unnamed.t21;
import unnamed.t4;
import unnamed.u4;
import unnamed.v4;
import unnamed.za1;
import unnamed.c5;

public class WebviewActivity extends v4 {

    public WebviewActivity() {
        ((c5) n.c).e("androidx:appcompat", new t4(this));
        h(new u4(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview);

        View contentView = findViewById(R.id.frameOuter);

        // Touches k81 so that its static state is initialized first
        WeakHashMap viewMap = k81.a;
        // Registers an InsetsPaddingListener on the outer frame for system bar, display cutout and
        // IME insets.
        androidx.core.view.b.j(contentView, new InsetsPaddingListener(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime()
        ));

        String url = getIntent().getStringExtra("extra.url");
        if (!CustomTabUtils.isHttpUrl(url)) {
            finish();
            return;
        }
        WebView webView = (WebView)findViewById(R.id.webview);
        CustomTabUtils.configureWebSettings(webView.getSettings());
        webView.setWebViewClient(new DialogWebViewClient(this, (byte)1));
        CustomTabUtils.configureWebSettings(webView.getSettings());

        String title;
        try {
            URI parsedUrl = new URI(url);
            title = parsedUrl.getScheme() + "://" + parsedUrl.getHost();
        } catch (Exception e) {
            title = url;
        }

        setTitle(title);
        za1 actionBar = q();
        actionBar.getClass();
        t21 decor = (t21) actionBar.e;
        int options = decor.b;
        actionBar.h = true;
        // Clearing and then setting DISPLAY_HOME_AS_UP turns on the up arrow and leaves the other
        // display options unchanged.
        decor.a((options & ~ActionBar.DISPLAY_HOME_AS_UP) | ActionBar.DISPLAY_HOME_AS_UP);

        webView.loadUrl(url);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Pressing the up arrow is reported as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
