/*
 * Receives a login result: user id, expiry in seconds, a type code and channel.
 */
package com.lordario.sdk.api;

public interface ILoginCallback {
    void onLoginResult(String uid, long expireSecond, int type, String channel);
}
