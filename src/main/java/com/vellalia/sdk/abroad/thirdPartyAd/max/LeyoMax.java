/*
 * Drives the AppLovin MAX SDK. initSDK keeps the activity and starts the SDK, and
 * loadRewardVideoAd builds one MaxRewardedAd on first use and requests an ad. showRewardVideoAd
 * and isRewardVideoAdReady then act on that same object. The kept activity is shared by the ad,
 * the reward event and the mediation debugger, so initSDK has to run with a non-null activity
 * before the other calls. Every MAX listener event is logged and passed to the last
 * LeyoRewardVideoAdCallback given, and a granted reward also reports its revenue through
 * LeyoEvent.
 */
package com.vellalia.sdk.abroad.thirdPartyAd.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;
import com.vellalia.sdk.abroad.event.LeyoEvent;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoAdInitCallback;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoRewardVideoAdCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

/**
 * Holds the AppLovin MAX SDK setup and a single reward video ad for the whole app, as LeyoTopon
 * does for TopOn. Callers reach it through getInstance.
 */
public class LeyoMax {

    /**
     * Made lazily by getInstance; volatile so the double-checked locking there hands other threads
     * a fully built object.
     */
    private static volatile LeyoMax instance;

    //激励视频
    private MaxRewardedAd mRewardedAd;
    /**
     * Set by initSDK, even when that activity is null, and read by the ad, the reward event and
     * showMediationDebugger.
     */
    private Activity mActivity;
    /**
     * The listener reads this field when each event arrives rather than capturing it when it is
     * built. It may be null, so every event checks it before calling.
     */
    private LeyoRewardVideoAdCallback mRewardVideoAdCallback;

    public static LeyoMax getInstance() {
        if (instance == null) {
            synchronized (LeyoMax.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new LeyoMax();
                }
            }
        }
        return instance;
    }

    /**
     * The callback fires once the SDK is initialised; on an early return it is never called.
     */
    public void initSDK(Activity activity, boolean isDebug, LeyoAdInitCallback callback) {
        // Stored before the null check, so a null activity also clears one kept by an earlier
        // call.
        mActivity = activity;
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoMax initSDK: activity is null");
            return;
        }

        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.getSettings().setVerboseLogging(isDebug);
        // Setup runs asynchronously, and the lambda is its completion listener; the configuration
        // it receives is not read.
        sdk.initializeSdk(configuration -> {
            LeyoLogUtil.logI("LeyoMax initSDK: onSdkInitialized");
            if (callback != null) {
                callback.onInitialized();
            }
        });
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(String adUnitId, LeyoRewardVideoAdCallback callback) {
        // The newest callback gets the events of every load.
        mRewardVideoAdCallback = callback;

        // The ad object and its listener are built only on the first load.
        if (mRewardedAd == null) {
            // Built with the activity from initSDK; later calls skip this block, so the adUnitId
            // they pass is not read.
            mRewardedAd = MaxRewardedAd.getInstance(adUnitId, mActivity);
            mRewardedAd.setListener(new MaxRewardedAdListener() {

                //广告请求完成
                @Override
                public void onAdLoaded(MaxAd ad) {
                    LeyoLogUtil.logI("LeyoMax rewardVideo: onAdLoaded");

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdLoaded();
                    }
                }

                //广告请求失败
                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    LeyoLogUtil.logE("LeyoMax rewardVideo: onAdLoadFailed: " + error.getCode() + " " + error.getMessage());

                    if (mRewardVideoAdCallback != null) {
                        // The numeric MAX code becomes a string, e.g. a no-fill code of 204
                        // reaches the callback as "204".
                        mRewardVideoAdCallback.onRewardVideoAdLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                    }
                }

                //广告开始展示
                @Override
                public void onAdDisplayed(MaxAd ad) {
                    LeyoLogUtil.logI("LeyoMax rewardVideo: onAdDisplayed");

                    if (mRewardVideoAdCallback != null) {
                        // Revenue is read from the MaxAd at each event, so start, click,
                        // completion and close each report it.
                        mRewardVideoAdCallback.onRewardVideoAdStarted(ad.getRevenue());
                    }
                }

                //广告关闭
                @Override
                public void onAdHidden(MaxAd ad) {
                    LeyoLogUtil.logI("LeyoMax rewardVideo: onAdHidden");

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdClosed(ad.getRevenue());
                    }
                }

                //广告被点击
                @Override
                public void onAdClicked(MaxAd ad) {
                    LeyoLogUtil.logI("LeyoMax rewardVideo: onAdClicked");

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdClicked(ad.getRevenue());
                    }
                }

                //广告展示失败
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    LeyoLogUtil.logE("LeyoMax rewardVideo: onAdDisplayFailed: " + error.getCode() + " " + error.getMessage());

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdDisplayFailed(String.valueOf(error.getCode()), error.getMessage());
                    }
                }

                /**
                 * 兑换成功
                 */
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    LeyoLogUtil.logI("LeyoMax rewardVideo: onUserRewarded: revenue: " + ad.getRevenue());

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdCompleted(ad.getRevenue());
                    }
                    // Sent after the game callback, with the same revenue, and sent even when no
                    // callback is set.
                    LeyoEvent.getInstance().rewardEvent(mActivity, ad.getRevenue());
                }
            });
        }

        // Runs on every call, the first included; the outcome arrives only through the listener
        // above.
        mRewardedAd.loadAd();
    }

    /**
     * 播放激励视频
     */
    public void showRewardVideoAd() {
        // Does nothing until loadRewardVideoAd has created the ad object.
        if (mRewardedAd != null) {
            mRewardedAd.showAd();
        }
    }

    /**
     * 激励视频广告是否已准备好
     */
    public boolean isRewardVideoAdReady() {
        // False before the first load as well as while no ad has finished loading.
        return mRewardedAd != null && mRewardedAd.isReady();
    }

    /**
     * 打开聚合调试工具
     */
    public void showMediationDebugger() {
        // Uses the activity kept by initSDK, so the debugger opens only after initSDK ran with a
        // non-null activity.
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoMax showMediationDebugger: activity is null");
            return;
        }
        AppLovinSdk.getInstance(mActivity).showMediationDebugger();
    }
}
