/*
 * Receives the redeem-code switch state as an int flag, not a boolean.
 */
package com.lordario.sdk.api;

/**
 * @ Description  :获取兑换码开关的回调
 */
public interface IRedeemCodeSwitchCallback {
    void onRedeemCodeResult(int isOpen);
}
