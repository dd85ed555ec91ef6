/*
 * Listener for the two steps before a purchase. onResult handles the server reply: unless the
 * status is 200 and the data is non-null and contains js-oc:success, it shows a translated toast
 * and hides progress. On success it queries the requested product id (owner.info) as an in-app
 * product, with a new listener for the same request. onProductsResult then posts a type 3
 * BillingTask to the UI thread, which launches the purchase flow from the result.
 */
package net.jalvovia.sdk;

import net.synorex.mini.GtMiniNative;
import net.synorex.resource.LanguageSetup;

import unnamed.ListFactory;
import unnamed.ProductEntryBuilder;
import unnamed.ProductQuery;
import unnamed.ProductQueryResult;
import unnamed.ProductsListener;
import unnamed.QueryBuilder;

public final class PurchaseQueryListener implements ProductsListener, ResultCallback {

    public final PurchaseRequest owner;

    public PurchaseQueryListener(PurchaseRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onProductsResult(ProductQueryResult response) {
        owner.manager.activity.runOnUiThread(new BillingTask(this, response, (byte)3));
    }

    @Override
    public void onResult(int statusCode, String data) {
        PaymentManager instance = PaymentManager.getInstance();
        if (statusCode != 200) {
            LanguageSetup.instance.getClass();
            instance.showToast(String.format(GtMiniNative.translate("Cannot connect to server, error code: %d"), statusCode));
            PaymentManager.getInstance().hideProgress();
        } else if (data == null) {
            LanguageSetup.instance.getClass();
            instance.showToast(GtMiniNative.translate("Request error : data corrupt"));
            PaymentManager.getInstance().hideProgress();
        } else if (data.indexOf("js-oc:success") < 0) {
            LanguageSetup.instance.getClass();
            instance.showToast(GtMiniNative.translate("Exception on parse response data"));
            PaymentManager.getInstance().hideProgress();
        } else {
            QueryBuilder queryParams = new QueryBuilder((byte) 25, false);
            ProductEntryBuilder purchaseParams = new ProductEntryBuilder();
            PurchaseRequest holder = this.owner;
            purchaseParams.productId = holder.info;
            purchaseParams.productType = "inapp";
            queryParams.setProducts(ListFactory.of(new Object[]{purchaseParams.build()}));
            ProductQuery request = queryParams.build();
            holder.manager.connection.queryProducts(request, new PurchaseQueryListener(holder));
        }
    }
}
