// Stands in for the store billing library's client (the store is a service and is not rebuilt).
// It answers unpaid: it owns no purchases but those a caller adds to purchases, its purchase flow
// buys nothing, and a product query finds only what a caller has put in its catalogue.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class BillingConnection extends StoreBilling {
    /** Hears the outcome of a purchase flow. */
    public interface PurchasesListener {
        void onPurchasesUpdated(BillingResults update);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Where answers are delivered: the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<String, ProductInfo> catalogue = new ConcurrentHashMap<>();
    public final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    public final PurchasesListener listener;
    private volatile boolean ready;

    public BillingConnection(PurchasesListener listener) {
        this.listener = listener;
    }

    /**
     * Runs task on executor. If it has not finished after timeoutMillis, it is cancelled and
     * onTimeout runs on handler. Null when the executor refuses the task.
     */
    public static Future<?> submitTask(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public ExecutorService executor() {
        return EXECUTOR;
    }

    public boolean isReady() {
        return ready;
    }

    /** 2 once connected, else 0. */
    public int currentStatus() {
        return ready ? 2 : 0;
    }

    public void logResult(int reason, int operation, int status) {
        Log.w("BillingConnection", "reason " + reason + ", operation " + operation + ", status " + status);
    }

    /** The connection always comes up; onReady then runs on the main thread. */
    public void startConnection(Runnable onReady) {
        ready = true;
        handler.post(onReady);
    }

    /** Answers on the main thread with the catalogue's products among those asked for. */
    public void queryProducts(ProductQuery query, ProductsListener productsListener) {
        List<ProductInfo> found = new ArrayList<>();
        for (Object entry : query.products) {
            ProductInfo product = catalogue.get(((ProductQuery.Entry) entry).productId);
            if (product != null) {
                found.add(product);
            }
        }
        handler.post(() -> productsListener.onProductsResult(new ProductQueryResult(found)));
    }

    /** Buys nothing: the listener hears that the user cancelled. */
    public void launchPurchase(Activity activity, PurchaseFlowParams params) {
        // Unlike a real purchase flow, no purchase screen is shown: the activity and params
        // arguments are ignored, and the cancellation reply is posted whatever the product.
        handler.post(() -> listener.onPurchasesUpdated(new BillingResults(BillingResults.USER_CANCELED, ImmutableLists.EMPTY)));
    }
}
