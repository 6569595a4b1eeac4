/*
 * Delivers the reward string for a used redeem code, or the failure message.
 */
package com.vellalia.sdk.abroad.gameData.callback;

public interface LeyoRedeemCodeCallback {
    void onSuccess(String reward);

    void onFailed(String errorMsg);
}
