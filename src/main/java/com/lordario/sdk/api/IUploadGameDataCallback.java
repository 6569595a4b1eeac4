/*
 * Receives a game-data upload outcome as a success flag, code and message.
 */
package com.lordario.sdk.api;

public interface IUploadGameDataCallback {
    void onUploadResult(boolean success, String code, String message);
}
