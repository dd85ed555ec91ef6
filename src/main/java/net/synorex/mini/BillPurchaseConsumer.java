package net.synorex.mini;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.function.Consumer;

import net.jalvovia.sdk.HttpClient;
import net.jalvovia.sdk.PaymentManager;
import net.jalvovia.sdk.PurchaseCallbacks;
import net.jalvovia.sdk.PurchaseQueryListener;
import net.jalvovia.sdk.PurchaseRequest;

/**
 * Starts a purchase: the deal goes to the payment server (the address stored by the restore or
 * character login), and PurchaseQueryListener takes the answer on to the store's product
 * commodityCode.
 */
public final class BillPurchaseConsumer implements Consumer<MiniState> {
    public final String pid;
    public final int result;
    public final int step;
    public final String dealID;
    public final String commodityCode;

    public BillPurchaseConsumer(String pid, int result, int step, String dealID, String commodityCode) {
        this.pid = pid;
        this.result = result;
        this.step = step;
        this.dealID = dealID;
        this.commodityCode = commodityCode;
    }

    @Override
    public void accept(MiniState arg) {
        PaymentManager manager = PaymentManager.getInstance();
        manager.showProgress(GtMiniNative.translate("Processing payment..."));
        String postData;
        try {
            postData = "pid=" + URLEncoder.encode(pid, "UTF-8") + "&result=" + result + "&step=" + step
                    + "&dealID=" + URLEncoder.encode(dealID, "UTF-8")
                    + "&commodityCode=" + URLEncoder.encode(commodityCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Android supports UTF-8; the String charset name is used because the Charset
            // overload only exists from API 33.
            throw new IllegalStateException(e);
        }
        HttpClient.getInstance().requestWithRetry(manager.pendingItem, postData, new PurchaseQueryListener(new PurchaseRequest(manager, commodityCode)), PurchaseCallbacks.RETRIES);
    }
}
