// Stands in for the store billing library's answer to a product query: the products found.
package unnamed;

import java.util.List;

public final class ProductQueryResult {
    public final List products;

    public ProductQueryResult(List products) {
        this.products = products;
    }
}
