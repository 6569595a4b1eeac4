/*
 * Receives a config result: merchantId, rewardtoId, activityId, config text and a message.
 */
package com.lordario.sdk.api;

/**
 * @ Description  :获取配置的回调
 */
public interface IGetConfigsCallback {
    void onGetConfigResult(String merchantId, String rewardtoId, String activityId, String config, String message);
}
