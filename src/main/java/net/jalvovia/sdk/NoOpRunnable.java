/*
 * Runnable whose run returns at once and does nothing.
 */
package net.jalvovia.sdk;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
        // No operation.
    }
}
