/*
 * Receives a purchase outcome: the success event carries uid, order id, poKey and price, while
 * cancel and failure carry only uid and order id.
 */
package com.lordario.sdk.api;

/**
 * @ Description  :购买的回调
 */
public interface IPurchaseCallback {
    void onSuccess(String uid, String orderId, String poKey, String price);
    void onCancel(String uid, String orderId);
    void onFailed(String uid, String orderId);
}
