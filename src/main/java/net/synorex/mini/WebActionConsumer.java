package net.synorex.mini;

import android.content.Intent;

import java.util.function.Consumer;

import net.synorex.customtab.CustomTabActivity;
import net.jalvovia.sdk.BillingTask;
import net.jalvovia.sdk.PaymentManager;

/**
 * Routes one string to a UI action by kind. 0 is a browser command, 1 the login tab, 2 products, 3
 * the webview, 4 character login, and anything else restore.
 */
public final class WebActionConsumer implements Consumer<MiniState> {
    public final byte kind;
    public final String value;

    public WebActionConsumer(String updateUrl, byte mode) {
        kind = mode;
        value = updateUrl;
    }

    @Override
    public void accept(MiniState arg) {
        switch (kind) {
            case 0:
                GtMiniNative.queueBrowserCallback(value, arg);
                return;
            case 1:
                Intent loginIntent = new Intent(arg.activity, CustomTabActivity.class);
                loginIntent.putExtra("url", value);
                arg.activity.startActivity(loginIntent);
                return;
            case 2:
                PaymentManager produucts = PaymentManager.getInstance();
                // The BillingTask codes differ from kind: products use 0, character login 2, and
                // restore 1.
                BillingTask produucts1 = new BillingTask(produucts, value, (byte) 0);
                produucts.runWhenReady(produucts1);
                return;
            case 3:
                GtMiniNative.showWebview(value, arg);
                return;
            case 4:
                PaymentManager charLogin = PaymentManager.getInstance();
                BillingTask charLogin1 = new BillingTask(charLogin, value, (byte) 2);
                charLogin.runWhenReady(charLogin1);
                return;
            default:
                PaymentManager dataData = PaymentManager.getInstance();
                BillingTask dataData1 = new BillingTask(dataData, value, (byte) 1);
                dataData.runWhenReady(dataData1);
        }
    }

}
