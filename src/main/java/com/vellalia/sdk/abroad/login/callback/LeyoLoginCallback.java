/*
 * Delivers the logged-in user id, server time and ban flag, or the failure message.
 */
package com.vellalia.sdk.abroad.login.callback;

public interface LeyoLoginCallback {
    void onSuccess(String userId, long serverTime, int isBan);

    void onFailed(String errorMsg);
}
