package net.jalvovia.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.synorex.customtab.CustomTabUtils;
import net.synorex.mini.LayoutFactory;
import net.synorex.mini.MiniState;

import unnamed.DialogWebViewClient;

/**
 * Full-screen dialog that shows the game's web page. host pairs the MiniState that holds this
 * dialog as webViewDialog with the dialog itself; dismissing clears that reference.
 */
public final class WebViewDialog extends BaseDialog {

  public LoadingDialog loadingDialog;
  public WebView webView;
  public String url;
  public boolean dismissed;
  /** Set by the page's "success" command: back may then close the dialog. */
  public boolean succeeded;
  public boolean closeOnBack;
  public boolean closeOnOutsideTouch;
  public LayoutFactory host;

  public WebViewDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Back walks the page history first. With nothing left to go back to it closes the dialog only
   * when closeOnBack is set or the page reported success.
   */
  @Override
  public final void handleBackPress() {
    if (webView != null && webView.canGoBack())
      webView.goBack();
    else if (closeOnBack || succeeded)
      dismiss();
  }

  @Override
  public final void dismiss() {
    dismissed = true;
    if (loadingDialog != null && loadingDialog.isShowing())
      loadingDialog.dismiss();
    if (webView != null) {
      // Halts the current page before the window goes away.
      webView.stopLoading();
      webView.loadUrl("about:blank");
    }
    super.dismiss();
    LayoutFactory pair = this.host;
    if (pair != null) {
      MiniState state = (MiniState) pair.host;
      if (state.webViewDialog == this)
        state.webViewDialog = null;
    }
  }

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    // Must come before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    setCanceledOnTouchOutside(closeOnOutsideTouch);

    FrameLayout root = new FrameLayout(getContext());
    root.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    WebView view = new WebView(getContext());
    view.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    root.addView(view);
    setContentView(root);
    CustomTabUtils.configureWindow(getWindow());

    loadingDialog = new LoadingDialog(getContext());
    webView = view;
    CustomTabUtils.configureWebSettings(view.getSettings());
    view.setWebChromeClient(new DialogChromeClient(getContext(), (byte) 0));
    view.setWebViewClient(new DialogWebViewClient(this, (byte) 2));
    // A null or empty url loads nothing.
    if (url != null && url.length() > 0)
      view.loadUrl(url);
  }
}
