// Stands in for the store billing library's order data of a purchase: its order id.
package unnamed;

public final class ReceiptData {
    public final String id;

    public ReceiptData(String id) {
        this.id = id;
    }
}
