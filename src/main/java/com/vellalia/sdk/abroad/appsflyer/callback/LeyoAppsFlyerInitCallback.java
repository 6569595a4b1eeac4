/*
 * Reports whether AppsFlyer started, or its error code and message.
 */
package com.vellalia.sdk.abroad.appsflyer.callback;

public interface LeyoAppsFlyerInitCallback {
    void onSuccess();

    void onError(int code, String errorMsg);
}
