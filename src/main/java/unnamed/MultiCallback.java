/*
 * Answers a products query by posting the result to the payment manager's activity UI thread,
 * where a new ErrorThrower of this kind exports the items.
 */
package unnamed;

import net.jalvovia.sdk.PaymentManager;

/**
 * One listener, several kinds; kind 22 (the one called) is the products query of native's
 * product list: on the main thread, ErrorThrower.exportItems turns the products into the JSON for
 * native.
 */
public final class MultiCallback implements ProductsListener {
    public final byte kind;

    public MultiCallback(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onProductsResult(ProductQueryResult result) {
        ProductListListener exporter = new ErrorThrower(kind);
        // Export runs after this method returns, once the UI thread takes the posted lambda.
        PaymentManager.getInstance().activity.runOnUiThread(() -> exporter.exportItems(result));
    }
}
