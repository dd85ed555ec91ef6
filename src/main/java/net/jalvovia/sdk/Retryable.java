/*
 * Contract for an object that reports whether it is ready and can be returned to its starting
 * state.
 */
package net.jalvovia.sdk;

public interface Retryable {
    boolean isReady();

    void reset();
}
