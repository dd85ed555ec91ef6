/*
 * Performs on the UI thread the action a native callback requested, picked by kind. Kind 0 sends
 * or queues a browser command, 1 opens the URL in CustomTabActivity, and 3 shows it in the state's
 * webview dialog. Kinds 2, 4 and any other kind build a BillingTask of kind 0, 2 or 1 on the
 * shared PaymentManager and pass it to runWhenReady.
 */
package net.synorex.mini;

import android.content.Intent;

import java.util.function.Consumer;

import net.synorex.customtab.CustomTabActivity;
import net.jalvovia.sdk.BillingTask;
import net.jalvovia.sdk.PaymentManager;

public final class WebActionConsumer implements Consumer<MiniState> {
    public final byte kind;
    public final String value;

    public WebActionConsumer(String value, byte mode) {
        kind = mode;
        this.value = value;
    }

    @Override
    public void accept(MiniState arg) {
        switch (kind) {
            case 0:
                GtMiniNative.queueBrowserCallback(value, arg);
                return;
            case 1:
                Intent loginIntent = new Intent(arg.activity, CustomTabActivity.class);
                // The URL is passed under the url extra.
                loginIntent.putExtra("url", value);
                arg.activity.startActivity(loginIntent);
                return;
            case 2:
                PaymentManager products = PaymentManager.getInstance();
                BillingTask productsTask = new BillingTask(products, value, (byte) 0);
                products.runWhenReady(productsTask);
                return;
            case 3:
                GtMiniNative.showWebview(value, arg);
                return;
            case 4:
                PaymentManager charLogin = PaymentManager.getInstance();
                BillingTask charLoginTask = new BillingTask(charLogin, value, (byte) 2);
                charLogin.runWhenReady(charLoginTask);
                return;
            default:
                // Kind 5 from callback_billRestore and any other unmatched kind end here.
                PaymentManager restore = PaymentManager.getInstance();
                BillingTask restoreTask = new BillingTask(restore, value, (byte) 1);
                restore.runWhenReady(restoreTask);
        }
    }

}
