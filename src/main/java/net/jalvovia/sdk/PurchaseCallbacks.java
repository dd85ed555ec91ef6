package net.jalvovia.sdk;

import net.synorex.mini.DispatchTask;
import net.synorex.mini.GtMiniNative;

import unnamed.BillingConnection;
import unnamed.BillingResults;
import unnamed.ProductQueryResult;
import unnamed.ProductsListener;
import unnamed.QueryPurchasesCall;
import unnamed.ReceiptList;

/**
 * Hands the store's purchases to the game's payment server (the address startBilling stored as
 * pendingItem): those of a purchases query (restore, character login) go to ResponseHandler,
 * those of a finished purchase flow to PurchaseVerifyCallback.
 */
public final class PurchaseCallbacks implements BillingConnection.PurchasesListener, QueryPurchasesCall.Listener, ProductsListener {
    /** Further attempts of each request to the payment server. */
    public static final int RETRIES = 2;

    public final PaymentManager manager;

    public PurchaseCallbacks(PaymentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onQueryResult(BillingResults result) {
        // A query that could not run restores nothing, and the server is not asked.
        if (result.code != BillingResults.OK) {
            manager.hideProgress();
            GtMiniNative.sendBillRestoreResult(2);
            return;
        }
        HttpClient.getInstance().requestWithRetry(manager.pendingItem, PaymentManager.encodePurchases(result.purchases), new ResponseHandler(), RETRIES);
    }

    @Override
    public void onPurchasesUpdated(BillingResults update) {
        // A cancelled or failed flow only closes the progress.
        if (update.code != BillingResults.OK || update.purchases.isEmpty()) {
            manager.hideProgress();
            return;
        }
        manager.activity.runOnUiThread(new DispatchTask(new ReceiptList(update.purchases), (byte) 3));
        HttpClient.getInstance().requestWithRetry(manager.pendingItem, PaymentManager.encodePurchases(update.purchases), new PurchaseVerifyCallback(this, update.purchases), RETRIES);
    }

    /** The details of verified products are not used further. */
    @Override
    public void onProductsResult(ProductQueryResult result) {
    }
}
