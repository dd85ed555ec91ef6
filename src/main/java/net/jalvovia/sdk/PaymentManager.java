/*
 * Coordinates in-app billing for a single shared manager. startBilling shows a progress popup
 * unless silent is set, records the requested item, and submits a purchases query through the
 * BillingConnection with a 30-second timeout. The result goes to a PurchaseCallbacks object.
 * showProgress and hideProgress keep a count, so nested requests share one LoadingDialog.
 * encodePurchases turns store purchases into a URL-encoded JSON query parameter. connection,
 * progressDialog and activity are never set in the code shown and must be assigned before the
 * methods that use them.
 */
package net.jalvovia.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.synorex.mini.GtMiniNative;
import net.synorex.pub.GtPublic;
import net.synorex.resource.LanguageSetup;

import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

import unnamed.BillingConnection;
import unnamed.BillingResults;
import unnamed.ConnectionRunnable;
import unnamed.ImmutableItemList;
import unnamed.ImmutableLists;
import unnamed.JsonMapper;
import unnamed.JsonWriteException;
import unnamed.QueryPurchasesCall;
import unnamed.StoreBilling;
import unnamed.StringBuilderWriter;

public final class PaymentManager {
    /**
     * Created lazily by getInstance. Reads and writes of this field are not synchronized.
     */
    public static PaymentManager instance;
    public BillingConnection connection;
    public StoreBilling billingClient;
    public String appKey;
    public PurchaseCallbacks callbacks;
    /**
     * The item passed to the latest startBilling call. It starts as an empty string.
     */
    public String pendingItem;
    public boolean silent;
    public SDLActivity activity;
    public LoadingDialog progressDialog;
    /**
     * Number of showProgress calls not yet matched by hideProgress. The dialog is visible while
     * this is above zero.
     */
    public int pendingCount;

    // Serializes the purchases to JSON and returns them URL-encoded as a "payment_info" query parameter
    public static String encodePurchases(List purchases) {
        ArrayList items = new ArrayList<>();
        Iterator iterator = purchases.iterator();

        while (true) {
            boolean hasNext = iterator.hasNext();
            String chosen = null;
            String id = "";
            if (!hasNext) {
                break;
            }

            Purchase purchase = (Purchase) iterator.next();
            GtPublic.MyPurchaseData data = new GtPublic.MyPurchaseData();
            JSONObject json = purchase.c;
            // Both names point to the same purchase JSON, so the three orderId reads below all
            // return the same value.
            JSONObject json1 = purchase.c;

            String orderId = json.optString("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = null;
            }

            if (orderId != null) {
                String orderIdAgain = json1.optString("orderId");
                if (TextUtils.isEmpty(orderIdAgain)) {
                    orderIdAgain = null;
                }

                // This point is reached only when orderId was non-empty, and orderIdAgain reads
                // the same key from the same object, so it is non-null here.
                if (orderIdAgain.length() > 0) {
                    String orderIdThird = json1.optString("orderId");
                    if (!TextUtils.isEmpty(orderIdThird)) {
                        chosen = orderIdThird;
                    }

                    // The id ends up as the orderId, or stays "" when the purchase has none.
                    id = chosen;
                }
            }

            data.id = id;
            data.state = purchase.getPurchaseState();
            // Missing fields fall back to defaults: quantity 1, time 0 and acknowledged true. The
            // token falls back to purchaseToken.
            data.quantity = json1.optInt("quantity", 1);
            data.time = json1.optLong("purchaseTime");
            data.packageName = json1.optString("packageName");
            data.products = purchase.getProducts();
            data.token = json1.optString("token", json1.optString("purchaseToken"));
            data.acknowledged = json1.optBoolean("acknowledged", true);
            items.add(data);
        }

        // An empty list, or one that yields no items, gives "" rather than a parameter with an
        // empty array.
        if (items.size() <= 0) {
            return "";
        } else {
            JsonMapper serializer = new JsonMapper();
            Class itemsClass = items.getClass();
            StringBuilder builder = new StringBuilder();

            try {
                if (false) {
                    throw (IOException)null;
                } else {
                    serializer.writeValue(items, itemsClass, serializer.createWriter(new StringBuilderWriter(builder)));
                    String payload = builder.toString();

                    try {
                        // For example, a payload starting with [{"id" is encoded as
                        // payment_info=%5B%7B%22id%22 and so on.
                        return "payment_info=" + URLEncoder.encode(payload, StandardCharsets.UTF_8.toString());
                    } catch (Exception ex) {
                        // Returns null when encoding fails, so callers must handle "", null or a
                        // full parameter.
                        return null;
                    }
                }
            } catch (IOException ex) {
                throw new JsonWriteException(ex);
            }
        }
    }

    public static PaymentManager getInstance() {
        PaymentManager instance = PaymentManager.instance;
        if (instance == null) {
            instance = new PaymentManager();
            instance.pendingItem = "";
            instance.silent = false;
            instance.pendingCount = 0;
            // The shared instance also keeps its own PurchaseCallbacks, separate from the one
            // startBilling creates for each call.
            instance.callbacks = new PurchaseCallbacks(instance);
            PaymentManager.instance = instance;
        }

        return instance;
    }

    public final void startBilling(String item, boolean silent) {
        // Silent requests skip the progress popup, so they also need no matching hideProgress.
        if (!silent) {
            PaymentManager manager = getInstance();
            LanguageSetup.instance.getClass();
            manager.showProgress(GtMiniNative.translate("Processing payment..."));
        }

        this.silent = silent;
        this.pendingItem = item;
        BillingConnection connection = this.connection;
        // Each call gets a fresh callback object bound to this manager.
        PurchaseCallbacks callback = new PurchaseCallbacks(this);
        connection.getClass();
        // the task runs on the connection's executor and gives up after 30 seconds
        if (BillingConnection.submitTask(new QueryPurchasesCall(connection, callback), 30000L, new ConnectionRunnable(connection, callback, (byte)17), Looper.myLooper() == null ? connection.handler : new Handler(Looper.myLooper()), connection.executor()) == null) {
            // When submitTask returns null, the failure is logged with the connection's current
            // status and the callback receives QUERY_FAILED directly.
            connection.logResult(25, 9, connection.currentStatus());
            ImmutableItemList failure = ImmutableLists.EMPTY;
            callback.onQueryResult(BillingResults.QUERY_FAILED);
        }
    }

    public final void runWhenReady(Runnable runnable) {
        BillingConnection connection = this.connection;
        connection.getClass();
        // When the connection is not ready, the runnable is wrapped in a ReadyTask and passed to
        // startConnection instead of running now.
        if (connection.isReady()) {
            runnable.run();
        } else {
            this.connection.startConnection(new ReadyTask(runnable));
        }
    }

    public final void hideProgress() {
        // For example, after two showProgress calls the first hide drops the count to 1 and the
        // second to 0, which dismisses the dialog. Any extra hide is clamped back to 0.
        if (--pendingCount <= 0) {
            progressDialog.dismiss();
            pendingCount = 0;
        }
    }

    public final void showProgress(String message) {
        LoadingDialog dialog = progressDialog;
        TextView messageView = dialog.messageView;
        // Before onCreate has run there is no view yet, so the text is stored for onCreate to
        // apply.
        if (messageView != null) {
            messageView.setText(message);
        } else {
            dialog.message = message;
        }

        // Only the first outstanding request shows the dialog. Later ones just replace its text.
        if (pendingCount == 0) {
            progressDialog.show();
        }

        ++pendingCount;
    }

    public final void showToast(String message) {
        // Requires activity to be set. The toast is centred on screen.
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
