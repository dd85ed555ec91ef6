package net.jalvovia.sdk;

import static org.junit.Assert.*;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import net.synorex.mini.GtMiniNative;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plus.mu.android.ProgramStart;
import standin.NativeEngine;
import unnamed.BillingResults;
import unnamed.ProductInfo;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private PaymentServer server;
    private PaymentManager manager;

    @Before
    public void setUp() throws Exception {
        server = new PaymentServer();
        ProgramStart.start();
        manager = PaymentManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Object> sent(String name) {
        List<Object> values = new ArrayList<>();
        for (NativeEngine.Call call : NativeEngine.callsNamed(name)) {
            values.add(call.args.get(0));
        }
        return values;
    }

    private void addProduct(String id, String title) throws JSONException {
        manager.connection.catalogue.put(id, new ProductInfo("{\"productId\":\"" + id + "\",\"title\":\"" + title
                + "\",\"description\":\"About " + id + "\",\"offer\":{\"formattedPrice\":\"$1.00\",\"price\":\"1.00\"}}"));
    }

    private static Purchase purchase(String orderId, int state) throws JSONException {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"purchaseState\":" + state
                + ",\"productIds\":[\"gem\"],\"purchaseToken\":\"tok-" + orderId + "\"}");
    }

    /** Native's restore or character login gives the payment server's address. */
    private void loginAt(String url) throws InterruptedException {
        int before = sent("cpp_miniclient_bill_restore_result").size();
        GtMiniNative.callback_billCharLogin(url);
        PaymentServer.await(() -> sent("cpp_miniclient_bill_restore_result").size() > before);
    }

    @Test
    public void productsReachNativeAsJson() throws Exception {
        addProduct("a", "Gem");
        addProduct("b", "Coin");

        GtMiniNative.callback_billProducts("[\"a\",\"b\"]");
        ProgramStart.idle();
        GtMiniNative.callback_billProducts("[\"zz\"]");
        ProgramStart.idle();

        assertEquals(List.of("{\"a\":{\"name\":\"Gem\",\"desc\":\"About a\",\"price\":\"$1.00\"},"
                + "\"b\":{\"name\":\"Coin\",\"desc\":\"About b\",\"price\":\"$1.00\"}}", "{}"),
                sent("cpp_miniclient_bill_products_info"));
        assertFalse(manager.progressDialog.isShowing());
    }

    @Test
    public void purchaseLaunchesStoreFlowOnlyAfterServerSuccess() throws Exception {
        addProduct("gem", "Gem");
        loginAt(server.url());

        server.answer = "js-oc:success";
        GtMiniNative.callback_billPurchase("p7", 0, 1, "d42", "gem");
        PaymentServer.await(() -> !sent("cpp_miniclient_bill_purchase_result").isEmpty());
        assertEquals(List.of(0), sent("cpp_miniclient_bill_purchase_result"));
        assertEquals("POST", server.last().method);
        assertEquals("pid=p7&result=0&step=1&dealID=d42&commodityCode=gem", server.last().body);
        assertFalse(manager.progressDialog.isShowing());

        String[][] failures = {
                {"200", "js-oc:success", "missing", "No payment product found (missing)"},
                {"200", "", "gem", "Exception on parse response data"},
                {"500", "", "gem", "Cannot connect to server, error code: 500"}};
        for (String[] failure : failures) {
            server.status = Integer.parseInt(failure[0]);
            server.answer = failure[1];
            GtMiniNative.callback_billPurchase("p7", 0, 1, "d43", failure[2]);
            PaymentServer.await(() -> failure[3].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failure[3], ShadowToast.getTextOfLatestToast());
            assertFalse(manager.progressDialog.isShowing());
        }
        assertEquals(List.of(0), sent("cpp_miniclient_bill_purchase_result"));
    }

    @Test
    public void finishedPurchasesAreVerifiedWithServer() throws Exception {
        loginAt(server.url());
        server.answer = "{\"success\":true}";
        List<Purchase> bought = List.of(purchase("o1", 1));
        List<Purchase> pending = List.of(purchase("o2", 2));

        manager.connection.listener.onPurchasesUpdated(new BillingResults(BillingResults.OK, bought));
        PaymentServer.await(() -> sent("cpp_miniclient_bill_purchase_result").size() == 1);
        assertEquals(PaymentManager.encodePurchases(bought), server.last().body);
        assertEquals("Purchase successfully", ShadowToast.getTextOfLatestToast());

        manager.connection.listener.onPurchasesUpdated(new BillingResults(BillingResults.OK, pending));
        PaymentServer.await(() -> sent("cpp_miniclient_bill_purchase_result").size() == 2);
        assertEquals(List.of(2, 3), sent("cpp_miniclient_bill_purchase_result"));

        server.answer = "{\"success\":false,\"msg\":\"already used\"}";
        manager.connection.listener.onPurchasesUpdated(new BillingResults(BillingResults.OK, bought));
        PaymentServer.await(() -> "Purchase failed (already used)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Purchase failed (already used)", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(2, 3), sent("cpp_miniclient_bill_purchase_result"));
    }

    @Test
    public void restoreSendsOwnedPurchasesAndReportsServerFlag() throws Exception {
        List<Purchase> owned = List.of(purchase("o1", 1));
        manager.connection.purchases.addAll(owned);
        server.answer = "{\"success\":true}";

        GtMiniNative.callback_billRestore(server.url());
        PaymentServer.await(() -> sent("cpp_miniclient_bill_restore_result").size() == 1);
        assertEquals(PaymentManager.encodePurchases(owned), server.last().body);
        assertTrue(ShadowDialog.getShownDialogs().contains(manager.progressDialog));
        assertFalse(manager.progressDialog.isShowing());

        server.answer = "{\"success\":false}";
        GtMiniNative.callback_billRestore(server.url());
        PaymentServer.await(() -> sent("cpp_miniclient_bill_restore_result").size() == 2);
        assertEquals(List.of(1, 2), sent("cpp_miniclient_bill_restore_result"));
    }

    @Test
    public void characterLoginQueriesSilently() throws Exception {
        List<Purchase> owned = List.of(purchase("o1", 1));
        manager.connection.purchases.addAll(owned);
        server.answer = "{\"success\":true}";

        loginAt(server.url());

        assertEquals(PaymentManager.encodePurchases(owned), server.last().body);
        assertEquals(List.of(1), sent("cpp_miniclient_bill_restore_result"));
        assertFalse(ShadowDialog.getShownDialogs().contains(manager.progressDialog));
    }
}
