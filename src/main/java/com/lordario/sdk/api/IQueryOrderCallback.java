/*
 * Receives an order query outcome with uid, order id, price and message.
 */
package com.lordario.sdk.api;

public interface IQueryOrderCallback {
    void onQueryOrderResult(boolean isSuccess, String uid, String orderId, String price,String message);
}
