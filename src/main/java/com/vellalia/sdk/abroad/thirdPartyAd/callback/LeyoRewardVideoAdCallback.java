/*
 * Receives reward video events that LeyoMax forwards from MAX. Load and display failures carry the
 * MAX error code as a string, and the start, click, completion and close events carry the ad's
 * revenue.
 */
package com.vellalia.sdk.abroad.thirdPartyAd.callback;

public interface LeyoRewardVideoAdCallback {
    void onRewardVideoAdLoaded();

    void onRewardVideoAdLoadFailed(String errorCode, String errorMessage);

    void onRewardVideoAdStarted(double revenue);

    void onRewardVideoAdClicked(double revenue);

    void onRewardVideoAdCompleted(double revenue);

    void onRewardVideoAdClosed(double revenue);

    void onRewardVideoAdDisplayFailed(String errorCode, String errorMessage);
}
