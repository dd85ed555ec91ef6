// Stands in for the store billing library's purchases query, run on the connection's executor:
// it answers on the main thread with the purchases the connection owns.
package unnamed;

import java.util.concurrent.Callable;

public final class QueryPurchasesCall implements Callable<Object> {
    /** Hears the answer of a purchases query. */
    public interface Listener {
        void onQueryResult(BillingResults result);
    }

    public final BillingConnection connection;
    public final Listener listener;

    public QueryPurchasesCall(BillingConnection connection, Listener listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public Object call() {
        BillingResults result = new BillingResults(BillingResults.OK, ListCopies.copyOf(connection.purchases));
        connection.handler.post(() -> listener.onQueryResult(result));
        return null;
    }
}
