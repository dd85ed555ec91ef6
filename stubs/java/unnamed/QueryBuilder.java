// Stands in for the store billing library's product query builder. The kind and flag its callers
// pass choose nothing here.
package unnamed;

import java.util.List;

public final class QueryBuilder {
    public List products;

    public QueryBuilder(byte kind, boolean flag) {
    }

    public void setProducts(List products) {
        this.products = ListCopies.copyOf(products);
    }

    public ProductQuery build() {
        return new ProductQuery(products);
    }
}
