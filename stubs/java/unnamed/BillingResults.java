// Stands in for the store billing library's answer to a purchases query or a purchase flow: a
// response code and the purchases it carries.
package unnamed;

import java.util.List;

public final class BillingResults {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;
    /** The answer when a purchases query could not start or did not finish in time. */
    public static final BillingResults QUERY_FAILED = new BillingResults(ERROR, ImmutableLists.EMPTY);

    public final int code;
    public final List purchases;

    public BillingResults(int code, List purchases) {
        this.code = code;
        this.purchases = purchases;
    }
}
