/*
 * Checks encodePurchases. An empty list gives an empty string; otherwise the result is one
 * payment_info form field whose URL-decoded value is a JSON array with one object per purchase.
 * Store fields map to id, state, quantity, time, packageName, products, token and acknowledged.
 */
package net.jalvovia.sdk;

import static org.junit.Assert.*;

import com.android.billingclient.api.Purchase;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    @Test
    public void encodePurchasesWritesPaymentInfo() throws Exception {
        assertEquals("", PaymentManager.encodePurchases(List.of()));

        // Every field is set here, so each mapping is checked one to one; token comes from "token"
        // while purchaseToken is also present.
        Purchase full = new Purchase("{\"orderId\":\"o1\",\"purchaseState\":1,\"quantity\":3,\"purchaseTime\":99,"
                + "\"packageName\":\"plus.mu.android\",\"productIds\":[\"gem\",\"coin\"],\"token\":\"t\","
                + "\"purchaseToken\":\"pt\",\"acknowledged\":false}");
        // Only state and purchaseToken are set, so every other output comes from a default.
        Purchase bare = new Purchase("{\"purchaseState\":2,\"purchaseToken\":\"pt2\"}");
        String encoded = PaymentManager.encodePurchases(List.of(full, bare));

        assertTrue(encoded.startsWith("payment_info="));
        // Decoding as UTF-8 and then parsing proves the value is URL-encoded JSON text.
        JSONArray items = new JSONArray(URLDecoder.decode(encoded.substring("payment_info=".length()), StandardCharsets.UTF_8));
        JSONObject first = items.getJSONObject(0);
        assertEquals("o1", first.getString("id"));
        assertEquals(1, first.getInt("state"));
        assertEquals(3, first.getInt("quantity"));
        assertEquals(99, first.getLong("time"));
        assertEquals("plus.mu.android", first.getString("packageName"));
        // Product ids keep their order.
        assertEquals("[\"gem\",\"coin\"]", first.getJSONArray("products").toString());
        assertEquals("t", first.getString("token"));
        assertEquals(false, first.getBoolean("acknowledged"));
        // Missing values: no order id gives "", quantity 1, token from purchaseToken, acknowledged.
        JSONObject second = items.getJSONObject(1);
        assertEquals("", second.getString("id"));
        assertEquals(2, second.getInt("state"));
        assertEquals(1, second.getInt("quantity"));
        assertEquals("pt2", second.getString("token"));
        assertEquals(true, second.getBoolean("acknowledged"));
    }
}
