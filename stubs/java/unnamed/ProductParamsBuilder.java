// Stands in for the store billing library's builder of one product of a purchase flow. The kind
// its callers pass chooses nothing here.
package unnamed;

public final class ProductParamsBuilder {
    public Object productDetails;
    public String offerToken;

    public ProductParamsBuilder(byte kind) {
    }
}
