/*
 * Receives a game-data fetch outcome with code, message and the data string.
 */
package com.lordario.sdk.api;

public interface IRequestGameDataCallback {
    void onRequestResult(boolean success, String code, String message, String data);
}
