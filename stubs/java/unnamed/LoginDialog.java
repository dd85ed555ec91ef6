// Stands in for the sign-in SDK's web dialog: the plainest dialog DialogWebViewClient type 0
// needs. It loads url in a WebView and hands the result to resultHandler once; no sign-in server
// is part of it.
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

public class LoginDialog extends Dialog {
    public final String url;
    public final String redirectUrl;
    public DialogResultHandler resultHandler;
    public boolean resultDelivered;
    public boolean detached = true;
    public boolean pageFinished;
    public Dialog progressDialog;
    public FrameLayout contentView;
    public WebView webView;
    public View closeButton;

    public LoginDialog(Context context, String url, String redirectUrl, DialogResultHandler resultHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.resultHandler = resultHandler;
    }

    /** Query and fragment parameters of a redirect URL, the fragment's last. */
    public Bundle parseResponseUri(String responseUrl) {
        Uri uri = Uri.parse(responseUrl);
        Bundle values = UrlUtils.parseQuery(uri.getEncodedQuery());
        values.putAll(UrlUtils.parseQuery(uri.getEncodedFragment()));
        return values;
    }

    /** Reports the error to resultHandler, at most once, and dismisses. */
    public void sendError(RuntimeException error) {
        // Unlike the SDK's dialog, which wraps an error of any other type in its own exception
        // before reporting it, this stub passes the error on unchanged.
        if (resultHandler != null && !resultDelivered) {
            resultDelivered = true;
            resultHandler.onComplete(null, error);
            dismiss();
        }
    }

    @Override
    public void cancel() {
        // The SDK's dialog reports its own operation-canceled exception here, while this stub uses
        // Android's OperationCanceledException.
        if (resultHandler != null && !resultDelivered)
            sendError(new OperationCanceledException());
        else
            super.cancel();
    }

    @Override
    public void dismiss() {
        if (webView != null)
            webView.stopLoading();
        if (!detached && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setOnCancelListener(d -> cancel());
        progressDialog = progress;

        contentView = new FrameLayout(getContext());
        webView = new WebView(getContext());
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DialogWebViewClient(this, (byte) 0));
        contentView.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(getContext());
        close.setText("\u00d7");
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(v -> cancel());
        closeButton = close;
        contentView.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
        webView.loadUrl(url);
    }
}
