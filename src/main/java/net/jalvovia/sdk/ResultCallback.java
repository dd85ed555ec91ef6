/*
 * Callback that receives a result string together with an integer index.
 */
package net.jalvovia.sdk;

public interface ResultCallback {
    void onResult(int index, String result);
}
