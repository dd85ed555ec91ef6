// Stands in for the store billing library's receipt of one purchase.
package unnamed;

import com.android.billingclient.api.Purchase;

public final class Receipt {
    public final Purchase purchase;

    public Receipt(Purchase purchase) {
        this.purchase = purchase;
    }

    /** Null when the purchase has no order id (a pending purchase has none yet). */
    public ReceiptData getData() {
        String orderId = purchase.c.optString("orderId");
        return orderId.isEmpty() ? null : new ReceiptData(orderId);
    }
}
