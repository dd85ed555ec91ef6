// Stands in for the store billing library's client type; BillingConnection is the one client.
package unnamed;

public abstract class StoreBilling {
}
