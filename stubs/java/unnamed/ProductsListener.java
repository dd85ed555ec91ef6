// Stands in for the store billing library's listener of a product query.
package unnamed;

public interface ProductsListener {
    void onProductsResult(ProductQueryResult result);
}
