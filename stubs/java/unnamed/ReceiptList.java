// Stands in for the store billing library's purchase update as receipts, one per purchase.
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class ReceiptList {
    public final List<Receipt> receipts = new ArrayList<>();

    public ReceiptList(List purchases) {
        for (Object purchase : purchases) {
            receipts.add(new Receipt((Purchase) purchase));
        }
    }
}
