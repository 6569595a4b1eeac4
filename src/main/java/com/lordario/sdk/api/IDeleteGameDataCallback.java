/*
 * Receives a game-data delete outcome as a success flag, code and message.
 */
package com.lordario.sdk.api;

public interface IDeleteGameDataCallback {
    void onDeleteResult(boolean success, String code, String message);
}
