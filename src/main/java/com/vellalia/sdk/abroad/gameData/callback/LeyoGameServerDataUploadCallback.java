/*
 * Reports that game data was uploaded, or the failure message.
 */
package com.vellalia.sdk.abroad.gameData.callback;

public interface LeyoGameServerDataUploadCallback {
    void onSuccess();

    void onFailed(String errorMsg);
}
