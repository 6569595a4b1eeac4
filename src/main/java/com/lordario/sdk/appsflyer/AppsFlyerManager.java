/*
 * Singleton forwarding calls to LeyoAppsFlyer. init stores the activity and starts the SDK with
 * the AppsFlyer dev key from Constant, logging success or the error code and message. loginEvent
 * forwards without an activity. customLogEvent passes the stored activity, so it has one only
 * after init has run.
 */
package com.lordario.sdk.appsflyer;

import android.app.Activity;
import android.util.Log;

import com.lordario.sdk.common.Constant;
import com.vellalia.sdk.abroad.appsflyer.LeyoAppsFlyer;
import com.vellalia.sdk.abroad.appsflyer.callback.LeyoAppsFlyerInitCallback;

/**
 * @ Description  :主要封装AppsFlyer相关sdk的API接口
 */
public class AppsFlyerManager {
    private static final String TAG = "AppsFlyerManager";
    private static AppsFlyerManager m_Inst;
    private Activity m_activity;

    public static AppsFlyerManager getInstance(){
        if (m_Inst == null) {
            m_Inst = new AppsFlyerManager();
        }

        return m_Inst;
    }

    public void init(Activity mActivity){
        m_activity = mActivity;
        LeyoAppsFlyer.getInstance().initSDK(m_activity, Constant.AppsFlyer_Dev_Key, new LeyoAppsFlyerInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "leyo sdk initial appsFlyer success");
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "leyo sdk initial appsFlyer failed, code = " + code + ", errorMsg = " + msg);
            }
        });
    }


    /**
     * 上传appsflyer登陆事件
     */
    public void loginEvent(){
        LeyoAppsFlyer.getInstance().loginEvent();
    }

    /**
     * 自定义事件打点
     * @param eventName
     * @param eventValue
     */
    public void customLogEvent(String eventName, String eventValue){
        LeyoAppsFlyer.getInstance().logEvent(m_activity, eventName, eventValue);
    }



}
