/*
 * Sends Firebase Analytics events: ad revenue as ad impressions in USD, and custom events with one
 * string parameter. Custom events need initSDK first because they use the stored FirebaseAnalytics
 * instance. The revenue event fetches its own instance from the activity each time, so it works
 * without initSDK.
 */
package com.vellalia.sdk.abroad.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

public class LeyoFirebase {

    private static volatile LeyoFirebase instance;

    /**
     * Null until initSDK gets a non-null activity; logEvent refuses while it is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public static LeyoFirebase getInstance() {
        if (instance == null) {
            synchronized (LeyoFirebase.class) {
                if (instance == null) {
                    instance = new LeyoFirebase();
                }
            }
        }
        return instance;
    }

    public void initSDK(Activity activity) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoFirebase initSDK: activity is null");
            return;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /*
     * 广告收益事件（美元）
     * adValue: 广告价值
     */
    public void adsRevenueEvent(Activity activity, double adValue) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoFirebase adsRevenueEvent: activity is null");
            return;
        }
        Bundle params = new Bundle();
        // adValue is logged as given, so callers must pass dollars; for example 0.0125 is logged
        // as value 0.0125 with currency USD.
        params.putDouble(FirebaseAnalytics.Param.VALUE, adValue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }

    /*
     * 自定义事件
     * eventName: 事件名
     * eventParams: 事件参数
     */
    public void logEvent(String eventName, String eventParams) {
        if (mFirebaseAnalytics == null) {
            LeyoLogUtil.logE("LeyoFirebase logEvent: firebase do not init");
            return;
        }
        Bundle params = new Bundle();
        // The bundle holds one entry keyed by the event name: logEvent("shop_open", "tab=2") logs
        // shop_open with {shop_open: "tab=2"}.
        params.putString(eventName, eventParams);
        mFirebaseAnalytics.logEvent(eventName, params);
    }
}
