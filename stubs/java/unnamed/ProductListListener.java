// Stands in for the bundled library's receiver of a product query's products (ErrorThrower).
package unnamed;

public interface ProductListListener {
    void exportItems(ProductQueryResult result);
}
