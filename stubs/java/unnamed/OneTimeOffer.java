// Stands in for the store billing library's one-time purchase offer of a product.
package unnamed;

import org.json.JSONObject;

public final class OneTimeOffer {
    /** The price as shown ("formattedPrice"). */
    public final String formattedPrice;
    /** The price as reported ("price"). */
    public final String priceText;
    /** Null when the offer has none. */
    public final String offerToken;

    public OneTimeOffer(JSONObject json) {
        formattedPrice = json.optString("formattedPrice");
        priceText = json.optString("price");
        offerToken = json.optString("offerToken", null);
    }
}
