/*
 * Wraps LeyoMax rewarded-video ads behind a lazily created singleton. init stores the activity and
 * starts the SDK, and the SDK's initialized callback starts the first reward-ad load. After that,
 * each close or display failure starts another load so an ad is queued again. Load failures retry
 * with exponential backoff, counted in retryAttempt, which is shared across loads. Ad events go to
 * maxRewardAdsCallback and are skipped while it is null. Closing an ad also reports its value to
 * FirebaseManager.
 */
package com.lordario.sdk.applovinMax;

import static com.lordario.sdk.common.Constant.LEYO_LOGGER_TAG_NAME;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lordario.sdk.api.IMaxRewardAdsCallback;
import com.lordario.sdk.common.Constant;
import com.lordario.sdk.firebase.FirebaseManager;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoAdInitCallback;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoRewardVideoAdCallback;
import com.vellalia.sdk.abroad.thirdPartyAd.max.LeyoMax;

import java.util.concurrent.TimeUnit;

public class ApplovinMaxManager {

    private static ApplovinMaxManager m_Inst;

    /**
     * Set by init and handed to the SDK's initSDK.
     */
    private Activity m_activity;

    /**
     * Number of consecutive failed loads. It is reset to 0 when a load succeeds or when the
     * retries run out.
     */
    private int retryAttempt;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ApplovinMaxManager getInstance() {
        if (m_Inst == null) {
            m_Inst = new ApplovinMaxManager();
        }

        return m_Inst;
    }

    /**
     * 初始化AppLovin
     * @param mActivity
     */
   public void init(Activity mActivity, boolean isDebug){
       m_activity = mActivity;
       LeyoMax.getInstance().initSDK(m_activity, isDebug, new LeyoAdInitCallback() {
           @Override
           public void onInitialized() {
               Log.d(LEYO_LOGGER_TAG_NAME, "leyo applovin max initial over, start load ads");
               loadRewardAds();
           }
       });
   }

   public void loadRewardAds(){
        LeyoMax.getInstance().loadRewardVideoAd(Constant.ApplovinMax_Ad_Unit_Id, new LeyoRewardVideoAdCallback() {
            @Override
            public void onRewardVideoAdLoaded() {
                retryAttempt = 0;
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo applovin max load ads success");
                if (maxRewardAdsCallback != null) {
                    maxRewardAdsCallback.onVideoLoaded();
                }
            }

           @Override
           public void onRewardVideoAdLoadFailed(String errorCode, String errorMessage) {
               // Trace: the first failure raises the count to 1 and waits 2^1 = 2 s, and later
               // failures wait 4, 8, 16, 32 and then 64 s. The seventh failed load finds the count
               // at 6, so it reports to the listener and resets instead of retrying. Math.min caps
               // the exponent at 6, so no wait exceeds 64 s.
               if (retryAttempt == 6) {
                   Log.d(LEYO_LOGGER_TAG_NAME, "Leyo applovin max ads have been tried to load 6 times, but still failed.");
                   retryAttempt = 0;
                   if (maxRewardAdsCallback != null) {
                       maxRewardAdsCallback.onVideoFailed(errorCode, errorMessage);
                   }
               } else {
                   Log.d(LEYO_LOGGER_TAG_NAME, "Leyo applovin max ads load failed, now try again");
                   retryAttempt++;
                   long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                   // The no-argument Handler posts to the Looper of the thread delivering this
                   // callback, and that thread must have one.
                   new Handler().postDelayed(() -> loadRewardAds(), delayMillis);
               }
           }

            @Override
            public void onRewardVideoAdStarted(double adValue) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo applovin max ads start play");
                if (maxRewardAdsCallback != null) {
                    maxRewardAdsCallback.onVideoStarted(adValue);
                }
            }

           @Override
           public void onRewardVideoAdClicked(double adValue) {
               Log.d(LEYO_LOGGER_TAG_NAME, "Leyo applovin max ads clicked");
               if (maxRewardAdsCallback != null) {
                   maxRewardAdsCallback.onVideoClicked();
               }
           }

            @Override
            public void onRewardVideoAdCompleted(double adValue) {
                // Only logs; the listener's onVideoCompleted is sent from onRewardVideoAdClosed
                // instead.
                Log.d(LEYO_LOGGER_TAG_NAME, "Leyo applovin max ads has already displayed, and user should receive the reward");
            }

            // On close, the listener gets the ad value, a new load starts, and the same value goes
            // to Firebase as ad revenue.
            @Override
            public void onRewardVideoAdClosed(double adValue) {
                Log.d(LEYO_LOGGER_TAG_NAME, "Leyo applovin max ads played over");
                if (maxRewardAdsCallback != null) {
                    maxRewardAdsCallback.onVideoCompleted(adValue);
                }
                // 视频播完一定要重新加载
                loadRewardAds();
                // firebase sdk 广告价值上传 用于广告分析
                FirebaseManager.getInstance().firebaseAdsEvent(adValue);
            }

           @Override
           public void onRewardVideoAdDisplayFailed(String errorCode, String errorMessage) {
               // The listener hears nothing of a display failure; a fresh load is started instead.
               Log.d(LEYO_LOGGER_TAG_NAME, "Leyo applovin max ads play failed");
               loadRewardAds();
           }
       });
   }

    public boolean isRewardVideoReady(){
       return LeyoMax.getInstance().isRewardVideoAdReady();
    }

    /**
     * Replaces the current listener and then shows the ad, without checking isRewardVideoReady
     * itself.
     */
    public void playRewardAd(IMaxRewardAdsCallback mCallback) {
        maxRewardAdsCallback = mCallback;
        LeyoMax.getInstance().showRewardVideoAd();
    }

    public void showDebuggerView(){
        LeyoMax.getInstance().showMediationDebugger();
    }

   /**
    * Public and read by every ad event. It stays set after an ad finishes, so later load results
    * also reach the last listener given.
    */
   public IMaxRewardAdsCallback maxRewardAdsCallback;


}
