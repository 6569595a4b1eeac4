/*
 * Delivers the redeem code switch state as an int, or the failure message.
 */
package com.vellalia.sdk.abroad.gameData.callback;

public interface LeyoRedeemCodeSwitchCallback {
    void onSuccess(int isOpen);

    void onFailed(String errorMsg);
}
