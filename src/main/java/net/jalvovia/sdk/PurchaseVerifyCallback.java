/*
 * Handles the server's verification reply for a batch of Play purchases. Progress is hidden first;
 * a non-200 status, a null body, unparsable JSON or success set to false each show a translated
 * toast and stop. On success it collects the product ids of every purchased purchase and queries
 * them again, with a PurchaseCallbacks for the manager. It then reports 2 to native code if any
 * purchase was bought, or 3 if none was bought but one was pending.
 */
package net.jalvovia.sdk;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import net.synorex.mini.GtMiniNative;
import net.synorex.pub.GtPublic;
import net.synorex.resource.LanguageSetup;

import unnamed.JsonConverter;
import unnamed.ProductEntryBuilder;
import unnamed.ProductQuery;
import unnamed.QueryBuilder;
import unnamed.TypeRef;

public final class PurchaseVerifyCallback implements ResultCallback {
    public final PurchaseCallbacks owner;

    /**
     * The Play Purchase objects that were sent for verification; read only after a successful
     * reply.
     */
    public final List purchases;

    public PurchaseVerifyCallback(PurchaseCallbacks owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public final void onResult(int statusCode, String data) {
        PaymentManager instance = PaymentManager.getInstance();
        instance.hideProgress();
        if (statusCode != 200) {
            LanguageSetup.instance.getClass();
            String format = GtMiniNative.translate("Cannot connect to server, error code: %d");
            instance.showToast(String.format(format, statusCode));
            return;
        } else if (data == null) {
            LanguageSetup.instance.getClass();
            String message = GtMiniNative.translate("Request error : data corrupt");
            instance.showToast(message);
            return;
        } else {
            GtPublic.HttpServerResponseMsg resp = null;

            // Any exception from parsing, not only malformed JSON, ends in the same parse-failure
            // toast.
            try {
                resp = (GtPublic.HttpServerResponseMsg)(new JsonConverter()).parse(data, new TypeRef<GtPublic.HttpServerResponseMsg>(GtPublic.HttpServerResponseMsg.class));
            } catch (Exception e) {
                resp = null;
            }

            if (resp == null) {
                LanguageSetup.instance.getClass();
                String message = GtMiniNative.translate("Exception on parse response data");
                instance.showToast(message);

                return;
            } else if (!resp.success) {
                LanguageSetup.instance.getClass();
                String format = GtMiniNative.translate("Purchase failed (%s)");
                // msg goes into the toast as it is; a null msg prints as "null" through
                // String.format.
                String reason = resp.msg;
                instance.showToast(String.format(format, reason));

                return;
            } else {
                LanguageSetup.instance.getClass();
                String message = GtMiniNative.translate("Purchase successfully");
                instance.showToast(message);

                PaymentManager manager = this.owner.manager;
                List purchases = this.purchases;
                QueryBuilder queryParams = new QueryBuilder((byte)25, false);
                List products = (List)(new ArrayList(purchases.size()));
                boolean purchased = false;
                boolean pending = false;

                // getPurchaseState 1 is purchased and 2 is pending; other states are skipped. Only
                // purchased ones add products, one entry per product id.
                for (Object element : purchases) {
                    Purchase purchase = (Purchase)element;
                    Boolean matched = purchase.getPurchaseState() == 1;
                    if (!matched) {
                        matched = purchase.getPurchaseState() == 2;
                        if (matched) {
                            pending = true;
                        }
                    } else {
                        purchased = true;
                        List skus = purchase.getProducts();

                        for (Object sku : skus) {
                            String skuStr = (String)sku;
                            ProductEntryBuilder purchaseParams = new ProductEntryBuilder();
                            purchaseParams.productId = skuStr;
                            purchaseParams.productType = "inapp";
                            products.add(purchaseParams.build());
                        }
                    }
                }

                // The query is sent even when nothing was purchased, in which case the product
                // list is empty.
                queryParams.setProducts(products);
                ProductQuery request = queryParams.build();
                manager.connection.queryProducts(request, new PurchaseCallbacks(manager));

                // Purchased takes precedence: a batch with one bought and one pending purchase
                // reports 2.
                if (purchased) {
                    GtMiniNative.sendBillPurchaseResult(2);
                } else if (pending) {
                    GtMiniNative.sendBillPurchaseResult(3);
                }
            }
        }

    }

}
