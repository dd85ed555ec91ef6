// Stands in for the store billing library's product query: the products to look up.
package unnamed;

import java.util.List;

public final class ProductQuery {
    /** One product to look up (ProductEntryBuilder.build). */
    public static final class Entry {
        public final String productId;
        public final String productType;

        public Entry(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }

    public final List products;

    public ProductQuery(List products) {
        this.products = products;
    }
}
