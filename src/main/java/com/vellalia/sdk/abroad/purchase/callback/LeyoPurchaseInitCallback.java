/*
 * Reports whether purchase setup succeeded, with an error message when it fails.
 */
package com.vellalia.sdk.abroad.purchase.callback;

public interface LeyoPurchaseInitCallback {
    void onSuccess();

    void onFailed(String errorMsg);
}
