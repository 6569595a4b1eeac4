/*
 * Listener that ApplovinMaxManager forwards rewarded-video events to; the started and completed
 * events carry the ad's value.
 */
package com.lordario.sdk.api;

public interface IMaxRewardAdsCallback {
    void onVideoLoaded();
    void onVideoFailed(String errCode, String errMsg);
    void onVideoClicked();
    void onVideoStarted(double adValue);
    void onVideoCompleted(double adValue);
}
