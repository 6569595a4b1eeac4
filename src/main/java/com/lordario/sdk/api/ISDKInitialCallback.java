/*
 * Receives the SDK initialization outcome and an error message string.
 */
package com.lordario.sdk.api;

public interface ISDKInitialCallback {
    void onInitResult(boolean isSuccess, String errMsg);
}
