/*
 * Delivers the requested game data string, or the failure message.
 */
package com.vellalia.sdk.abroad.gameData.callback;

public interface LeyoGameServerDataRequestCallback {
    void onSuccess(String data);

    void onFailed(String errorMsg);
}
