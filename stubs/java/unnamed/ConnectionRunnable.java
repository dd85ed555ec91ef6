// Stands in for the store billing library's connection task. Kind 17 (the only one called) is
// a purchases query that timed out: it is logged and the listener hears QUERY_FAILED.
package unnamed;

public final class ConnectionRunnable implements Runnable {
    public final BillingConnection connection;
    public final QueryPurchasesCall.Listener listener;
    public final byte kind;

    public ConnectionRunnable(BillingConnection connection, QueryPurchasesCall.Listener listener, byte kind) {
        this.connection = connection;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        connection.logResult(24, 9, connection.currentStatus());
        listener.onQueryResult(BillingResults.QUERY_FAILED);
    }
}
