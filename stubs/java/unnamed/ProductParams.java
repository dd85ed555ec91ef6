// Stands in for the store billing library's product of a purchase flow.
package unnamed;

public final class ProductParams {
    public final ProductInfo product;
    public final String offerToken;

    public ProductParams(ProductParamsBuilder builder) {
        product = (ProductInfo) builder.productDetails;
        offerToken = builder.offerToken;
    }
}
