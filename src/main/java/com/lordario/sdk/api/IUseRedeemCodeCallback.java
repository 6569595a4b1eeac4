/*
 * Receives a redeem-code use outcome as a success flag, code and message.
 */
package com.lordario.sdk.api;

public interface IUseRedeemCodeCallback {
    void onUseRedeemCodeResult(boolean success, String code, String message);
}
