// Stands in for the store billing library's product details, read from the product's JSON:
// productId, title, description and an "offer" object (OneTimeOffer).
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductInfo {
    public final JSONObject json;
    public final String productId;
    public final String title;
    public final String description;
    private final OneTimeOffer offer;

    public ProductInfo(String text) throws JSONException {
        json = new JSONObject(text);
        productId = json.optString("productId");
        title = json.optString("title");
        description = json.optString("description");
        JSONObject offerJson = json.optJSONObject("offer");
        offer = offerJson == null ? null : new OneTimeOffer(offerJson);
    }

    public OneTimeOffer getOffer() {
        return offer;
    }

    /** Null for a product without a one-time offer. */
    public OneTimeOffer oneTimeOffer() {
        return offer;
    }
}
