/*
 * Reports how a purchase ended: success with product and order ids, failure, or cancel.
 */
package com.vellalia.sdk.abroad.purchase.callback;

public interface LeyoPurchaseCallback {
    void onPurchaseSuccess(String productId, String orderId);

    void onPurchaseFailed(String errorMsg);

    void onPurchaseCancel();
}
