/*
 * Starts AppsFlyer with a dev key and logs two kinds of events through AppsFlyerLib. initSDK keeps
 * the activity that loginEvent later uses. logEvent takes its activity on each call, so only
 * loginEvent depends on an earlier initSDK.
 */
package com.vellalia.sdk.abroad.appsflyer;

import android.app.Activity;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.vellalia.sdk.abroad.appsflyer.callback.LeyoAppsFlyerInitCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.HashMap;
import java.util.Map;

public class LeyoAppsFlyer {

    private static volatile LeyoAppsFlyer instance;

    /**
     * Set by initSDK even when the argument is null, so a later initSDK with null makes loginEvent
     * refuse again.
     */
    private Activity mActivity;

    public static LeyoAppsFlyer getInstance() {
        if (instance == null) {
            synchronized (LeyoAppsFlyer.class) {
                if (instance == null) {
                    instance = new LeyoAppsFlyer();
                }
            }
        }
        return instance;
    }

    /*
     * 启动AppsFlyer
     * activity: activity
     * devKey: AppsFlyer开发者密钥
     */
    public void initSDK(Activity activity, String devKey, LeyoAppsFlyerInitCallback callback) {
        mActivity = activity;
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoAppsFlyer initSDK: activity is null");
            return;
        }

        // The start result arrives later through the listener; callback may be null and is then
        // skipped.
        AppsFlyerLib.getInstance().start(activity, devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LeyoLogUtil.logI("LeyoAppsFlyer initSDK: onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                LeyoLogUtil.logE("LeyoAppsFlyer initSDK: onError: " + code + " " + errorMsg);
                if (callback != null) {
                    callback.onError(code, errorMsg);
                }
            }
        });
    }

    /*
     * 登录事件
     */
    public void loginEvent() {
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoAppsFlyer loginEvent: activity is null");
            return;
        }
        // The login event is sent with an empty value map.
        AppsFlyerLib.getInstance().logEvent(mActivity, AFInAppEventType.LOGIN, new HashMap<>());
    }

    /*
     * 自定义事件
     * eventName: 事件名
     * eventValue: 事件值
     */
    public void logEvent(Activity activity, String eventName, String eventValue) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoAppsFlyer logEvent: activity is null");
            return;
        }
        // The map holds one entry keyed by the event name itself: logEvent(a, "level_up", "5")
        // sends event level_up with {level_up: "5"}.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(eventName, eventValue);
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
    }
}
