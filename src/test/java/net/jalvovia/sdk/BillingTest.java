/*
 * Robolectric tests that drive billing through native callbacks against a local PaymentServer.
 * They seed the store connection's catalogue or purchases, call GtMiniNative callbacks or the
 * purchases listener, and then poll the main looper until native gets a result or a toast appears.
 * Each test gets a fresh server and program, and tearDown closes the server. The helpers count
 * earlier results before acting, so each wait ends only on a new one.
 */
package net.jalvovia.sdk;

import static org.junit.Assert.*;

import com.android.billingclient.api.Purchase;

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
        // A new server per test means its request list starts empty, so index 0 is always the
        // first request of the test.
        server = new PaymentServer();
        ProgramStart.start();
        manager = PaymentManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Object> sent(String name) {
        // The first argument of every recorded native call with that name, in call order.
        return NativeEngine.callsNamed(name).stream().map(call -> call.args.get(0)).toList();
    }

    private void addProduct(String id, String title) throws JSONException {
        // Title and description reach native as name and desc, and the offer's formattedPrice
        // reaches it as price, as the first test's expected JSON shows.
        manager.connection.catalogue.put(id, new ProductInfo("{\"productId\":\"" + id + "\",\"title\":\"" + title
                + "\",\"description\":\"About " + id + "\",\"offer\":{\"formattedPrice\":\"$1.00\",\"price\":\"1.00\"}}"));
    }

    private static List<Purchase> purchases(int state) throws JSONException {
        // One purchase of gem whose order id and token carry the state, so purchases of different
        // states encode to different bodies.
        return List.of(new Purchase("{\"orderId\":\"o" + state + "\",\"purchaseState\":" + state
                + ",\"productIds\":[\"gem\"],\"purchaseToken\":\"tok" + state + "\"}"));
    }

    /** Native's character login gives the payment server's address. */
    private void login() throws InterruptedException {
        // Waiting for the count to grow ignores restore results already sent earlier in the test.
        int before = sent("cpp_miniclient_bill_restore_result").size();
        GtMiniNative.callback_billCharLogin(server.url());
        PaymentServer.await(() -> sent("cpp_miniclient_bill_restore_result").size() > before);
    }

    /** The store reports purchases; returns the toast of the server's answer. */
    private String update(List<Purchase> purchases) throws InterruptedException {
        // The toast count, not its text, marks a new answer, because two updates in a row may show
        // the same text.
        int before = ShadowToast.shownToastCount();
        manager.connection.listener.onPurchasesUpdated(new BillingResults(BillingResults.OK, purchases));
        PaymentServer.await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void productsReachNativeAsJson() throws Exception {
        addProduct("a", "a");
        // The store's title ends with the app's name in parentheses, which native does not get.
        addProduct("b", "App Gems (Mu Game)");
        // Known ids export one entry each, keyed by id; an id missing from the catalogue exports
        // the empty object {}.
        GtMiniNative.callback_billProducts("[\"a\",\"b\"]");
        ProgramStart.idle();
        GtMiniNative.callback_billProducts("[\"zz\"]");
        ProgramStart.idle();
        assertEquals(List.of("{\"a\":{\"name\":\"a\",\"desc\":\"About a\",\"price\":\"$1.00\"},"
                + "\"b\":{\"name\":\"App Gems\",\"desc\":\"About b\",\"price\":\"$1.00\"}}", "{}"),
                sent("cpp_miniclient_bill_products_info"));
        // The progress dialog is hidden again once the export is done.
        assertFalse(manager.progressDialog.isShowing());
    }

    @Test
    public void purchaseLaunchesStoreFlowOnlyAfterServerSuccess() throws Exception {
        addProduct("gem", "gem");
        // Login sends its own request first, so the purchase form is the second request recorded.
        login();
        server.answer = "js-oc:success";
        GtMiniNative.callback_billPurchase("p7", 0, 1, "d42", "gem");
        PaymentServer.await(() -> !sent("cpp_miniclient_bill_purchase_result").isEmpty());
        // The form keeps the callback's arguments in order: pid, result, step, dealID,
        // commodityCode.
        assertEquals("pid=p7&result=0&step=1&dealID=d42&commodityCode=gem", server.requests.get(1).body);
        assertFalse(manager.progressDialog.isShowing());

        // Each row holds the HTTP status, the answer body, the product id and the expected toast:
        // an unknown product, an unparsable empty answer, and a server error.
        String[][] failures = {
                {"200", "js-oc:success", "missing", "No payment product found (missing)"},
                {"200", "", "gem", "Exception on parse response data"},
                {"500", "", "gem", "Cannot connect to server, error code: 500"}};
        for (String[] failure : failures) {
            server.status = Integer.parseInt(failure[0]);
            server.answer = failure[1];
            GtMiniNative.callback_billPurchase("p7", 0, 1, "d43", failure[2]);
            // Waits for the exact text, because the previous row's toast is still the latest until
            // the new one shows.
            PaymentServer.await(() -> failure[3].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failure[3], ShadowToast.getTextOfLatestToast());
            assertFalse(manager.progressDialog.isShowing());
        }
        // Only the first, successful purchase reports to native, with 0; none of the failures
        // report anything.
        assertEquals(List.of(0), sent("cpp_miniclient_bill_purchase_result"));
    }

    @Test
    public void finishedPurchasesAreVerifiedWithServer() throws Exception {
        login();
        server.answer = "{\"success\":true}";
        // Purchase states 1 and 2 both count as success when the server answers success true.
        assertEquals("Purchase successfully", update(purchases(1)));
        assertEquals(PaymentManager.encodePurchases(purchases(1)), server.requests.get(1).body);
        assertEquals("Purchase successfully", update(purchases(2)));
        server.answer = "{\"success\":false,\"msg\":\"already used\"}";
        // With success false, the server's msg is shown in parentheses after the failure text.
        assertEquals("Purchase failed (already used)", update(purchases(1)));
        // The three updates leave only the results 2 and 3 at native, in that order.
        assertEquals(List.of(2, 3), sent("cpp_miniclient_bill_purchase_result"));
    }

    @Test
    public void characterLoginQueriesSilentlyAndRestoreReportsServerFlag() throws Exception {
        // A purchase already held by the connection is what login's query sends to the server.
        manager.connection.purchases.addAll(purchases(1));
        server.answer = "{\"success\":true}";
        login();
        // The login query is silent: the progress dialog never appears.
        assertFalse(ShadowDialog.getShownDialogs().contains(manager.progressDialog));

        server.answer = "{\"success\":false}";
        GtMiniNative.callback_billRestore(server.url());
        PaymentServer.await(() -> sent("cpp_miniclient_bill_restore_result").size() == 2);
        // Restore sends the same encoded purchases as the second request, after login's request.
        assertEquals(PaymentManager.encodePurchases(purchases(1)), server.requests.get(1).body);
        assertTrue(ShadowDialog.getShownDialogs().contains(manager.progressDialog));
        assertFalse(manager.progressDialog.isShowing());
        // The restore result follows the server's flag: 1 after success true at login, 2 after
        // success false.
        assertEquals(List.of(1, 2), sent("cpp_miniclient_bill_restore_result"));
    }
}
