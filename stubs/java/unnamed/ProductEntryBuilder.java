// Stands in for the store billing library's builder of one product of a product query.
package unnamed;

public final class ProductEntryBuilder {
    public String productId;
    public String productType;

    public ProductQuery.Entry build() {
        return new ProductQuery.Entry(productId, productType);
    }
}
