/*
 * Reports whether deleting game data worked, or the error message.
 */
package com.vellalia.sdk.abroad.gameData.callback;

public interface LeyoGameServerDataDeleteCallback {
    void onSuccess();

    void onFailed(String errorMsg);
}
