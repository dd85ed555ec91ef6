// Stands in for the store billing library's purchase record (the store is a service and is not
// rebuilt): the purchase's JSON as the store hands it over, with its state and products.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final JSONObject c;

    /**
     * Only the JSON is taken here; the billing library's constructor also takes the signature.
     */
    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** "purchaseState": 1 purchased, 2 pending, 0 (or missing) unspecified. */
    public int getPurchaseState() {
        return c.optInt("purchaseState");
    }

    /** The ids in "productIds", in order. */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }
}
