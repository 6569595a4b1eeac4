/*
 * Singleton wrapper around the ATSDK reward video API. initSDK stores the activity and initializes
 * ATSDK with the app id and key, and it calls the init callback only when all three are present.
 * On its first call, loadRewardVideoAd builds a single ATRewardVideoAd from that activity's
 * application context, attaches one listener and loads; showRewardVideoAd then displays the ad on
 * the stored activity. The listener logs each ad event and forwards it to whatever callback the
 * latest loadRewardVideoAd call supplied. initSDK must run with a non-null activity before
 * loadRewardVideoAd, which dereferences the stored activity.
 */
package com.vellalia.sdk.abroad.thirdPartyAd.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.vellalia.sdk.abroad.event.LeyoEvent;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoAdInitCallback;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoRewardVideoAdCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

public class LeyoTopon {

    /**
     * volatile, so that the unsynchronized first null check in getInstance sees a fully
     * constructed object once another thread has published it.
     */
    private static volatile LeyoTopon instance;

    //激励视频
    private ATRewardVideoAd mATRewardVideoAd;
    /**
     * Assigned by initSDK before any check, so a call with a null activity clears it. It supplies
     * the ad's application context and is the activity ads are shown on.
     */
    private Activity mActivity;
    private boolean isReward;
    /**
     * Replaced on every loadRewardVideoAd call. The listener reads this field when each event
     * fires, so events still pending from an earlier load go to the newest callback.
     */
    private LeyoRewardVideoAdCallback mRewardVideoAdCallback;

    public static LeyoTopon getInstance() {
        if (instance == null) {
            synchronized (LeyoTopon.class) {
                if (instance == null) {
                    instance = new LeyoTopon();
                }
            }
        }
        return instance;
    }

    /**
     * Checks activity, app id and app key in that order, logging and returning at the first
     * missing one. In those cases neither ATSDK.init nor the callback runs, so a caller waiting on
     * onInitialized hears nothing.
     */
    public void initSDK(Activity activity, String toponAppId, String toponAppKey, LeyoAdInitCallback callback) {
        mActivity = activity;
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoTopon initSDK: activity is null");
            return;
        }
        if (TextUtils.isEmpty(toponAppId)) {
            LeyoLogUtil.logE("LeyoTopon initSDK: toponAppId is null");
            return;
        }
        if (TextUtils.isEmpty(toponAppKey)) {
            LeyoLogUtil.logE("LeyoTopon initSDK: toponAppKey is null");
            return;
        }
        ATSDK.init(activity.getApplicationContext(), toponAppId, toponAppKey);

        if (callback != null) {
            // onInitialized fires as soon as ATSDK.init returns, without waiting on any signal
            // from the SDK.
            callback.onInitialized();
        }

        LeyoLogUtil.logV("TopOn SDK version: " + ATSDK.getSDKVersionName());
    }

    /**
     * 打印debug日志
     */
    public void setNetworkLogDebug(boolean isDebug) {
        ATSDK.setNetworkLogDebug(isDebug);
    }

    /**
     * 设置渠道码
     */
    public void setChannel(String channel) {
        ATSDK.setChannel(channel);
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(String placementId, LeyoRewardVideoAdCallback callback) {
        mRewardVideoAdCallback = callback;

        // Created only once. Later calls reuse the first ad object and ignore their placementId,
        // so every load goes to the first placement given.
        if (mATRewardVideoAd == null) {
            mATRewardVideoAd = new ATRewardVideoAd(mActivity.getApplicationContext(), placementId);
            mATRewardVideoAd.setAdListener(new ATRewardVideoListener() {

                //广告请求完成
                @Override
                public void onRewardedVideoAdLoaded() {
                    LeyoLogUtil.logI("LeyoTopon rewardVidoe: onRewardedVideoAdLoaded");

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdLoaded();
                    }
                }

                //广告请求失败
                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    LeyoLogUtil.logE("LeyoTopon rewardVidoe: onRewardedVideoAdFailed: " + adError.getFullErrorInfo());

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdLoadFailed(adError.getCode(), adError.getDesc());
                    }
                }

                //广告视频播放开始
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    LeyoLogUtil.logI("LeyoTopon rewardVidoe: onRewardedVideoAdPlayStart");

                    if (mRewardVideoAdCallback != null) {
                        // Started, closed, completed and clicked events all pass the publisher
                        // revenue from ATAdInfo. Load and display failures pass the AdError code
                        // and description instead.
                        mRewardVideoAdCallback.onRewardVideoAdStarted(entity.getPublisherRevenue());
                    }
                }

                //广告视频播放结束
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    // Play end is only logged. The caller learns of completion through onReward
                    // and of dismissal through onRewardedVideoAdClosed.
                    LeyoLogUtil.logI("LeyoTopon rewardVidoe: onRewardedVideoAdPlayEnd");
                }

                //广告视频播放失败
                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    LeyoLogUtil.logE("LeyoTopon rewardVidoe: onRewardedVideoAdPlayFailed: " + adError.getFullErrorInfo());

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdDisplayFailed(adError.getCode(), adError.getDesc());
                    }
                }

                //广告关闭
                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    LeyoLogUtil.logI("LeyoTopon rewardVidoe: onRewardedVideoAdClosed");

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdClosed(entity.getPublisherRevenue());
                    }
                }

                /**
                 * 兑换成功
                 */
                @Override
                public void onReward(ATAdInfo entity) {
                    LeyoLogUtil.logI("LeyoTopon rewardVidoe: onReward: revenue: " + entity.getPublisherRevenue() + " ,currency: " + entity.getCurrency());
                    isReward = true;

                    if (mRewardVideoAdCallback != null) {
                        // The reward grant, not play end, reaches the callback as completion. The
                        // same revenue is then passed to LeyoEvent.rewardEvent with the stored
                        // activity.
                        mRewardVideoAdCallback.onRewardVideoAdCompleted(entity.getPublisherRevenue());
                    }
                    LeyoEvent.getInstance().rewardEvent(mActivity, entity.getPublisherRevenue());
                }

                //广告被点击
                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    LeyoLogUtil.logI("LeyoTopon rewardVidoe: onRewardedVideoAdPlayClicked");

                    if (mRewardVideoAdCallback != null) {
                        mRewardVideoAdCallback.onRewardVideoAdClicked(entity.getPublisherRevenue());
                    }
                }
            });
        }

        // Runs on every call, including repeat calls on the already built object.
        mATRewardVideoAd.load();
    }

    /**
     * 播放激励视频
     */
    public void showRewardVideoAd() {
        // Does nothing before the first loadRewardVideoAd. It does not consult
        // isRewardVideoAdReady, so checking readiness is left to the caller.
        if (mATRewardVideoAd != null) {
            mATRewardVideoAd.show(mActivity);
        }
    }

    /**
     * 激励视频广告是否已准备好
     */
    public boolean isRewardVideoAdReady() {
        // False before any load has created the ad object; after that, the SDK's own ready flag.
        return mATRewardVideoAd != null && mATRewardVideoAd.isAdReady();
    }
}
