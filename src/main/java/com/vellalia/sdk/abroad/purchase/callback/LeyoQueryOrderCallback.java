/*
 * Receives the result of an order query as a single string.
 */
package com.vellalia.sdk.abroad.purchase.callback;

public interface LeyoQueryOrderCallback {
    void onResult(String result);
}
