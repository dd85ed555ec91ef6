/*
 * Dismisses the state's webview dialog if one is open, leaving the webViewDialog field still
 * pointing to it.
 */
package net.synorex.mini;

import java.util.function.Consumer;

import net.jalvovia.sdk.WebViewDialog;

public final class WebviewCloseConsumer implements Consumer<MiniState> {

    @Override
    public void accept(MiniState arg) {
        WebViewDialog dialog = arg.webViewDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
