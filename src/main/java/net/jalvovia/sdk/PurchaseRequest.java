/*
 * Pairs a PaymentManager with an info string. Both values are fixed at construction.
 */
package net.jalvovia.sdk;

public final class PurchaseRequest {
    public final PaymentManager manager;
    public final String info;

    public PurchaseRequest(PaymentManager manager, String info) {
        this.manager = manager;
        this.info = info;
    }
}
