package net.jalvovia.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synorex.mini.LayoutFactory;

/**
 * Answers a page's alert, confirm and prompt with platform dialogs. Alert and confirm can only be
 * closed by a button, so their JsResult is settled exactly once; a prompt closed by back cancels.
 * kind 0 serves WebViewDialog, kind 1 PopupWebDialog.
 */
public final class DialogChromeClient extends WebChromeClient {
    public final Context context;
    public final byte kind;

    public DialogChromeClient(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, kind == 0 ? (byte) 0 : (byte) 3))
                .setCancelable(false)
                .show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, kind == 0 ? (byte) 2 : (byte) 3))
                .setNegativeButton(android.R.string.cancel, new JsResultClickListener(result, kind == 0 ? (byte) 1 : (byte) 4))
                .setCancelable(false)
                .show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LinearLayout layout = new LayoutFactory(context).createInputLayout();
        ((TextView) layout.findViewById(16)).setText(message);
        ((TextView) layout.findViewById(17)).setText(defaultValue);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new PromptConfirmListener(layout, result, kind))
                .setNegativeButton(android.R.string.cancel, new JsPromptCancelListener(result, kind))
                .setOnCancelListener(new CancelListener(result, kind))
                .show();
        return true;
    }
}
