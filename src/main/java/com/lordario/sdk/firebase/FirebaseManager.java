/*
 * Singleton around LeyoFirebase. init stores the activity and starts the SDK. firebaseAdsEvent
 * sends the stored activity with an ad value, and ApplovinMaxManager calls it on ad close, so init
 * should run before ads play. firebaseCustomEvent forwards a name and params without any activity.
 */
package com.lordario.sdk.firebase;

import android.app.Activity;

import com.vellalia.sdk.abroad.firebase.LeyoFirebase;

/**
 * @ Description  :主要封装firebase相关sdk的API接口
 */
public class FirebaseManager {

    private static FirebaseManager m_Inst;

    private Activity m_activity;


    public static FirebaseManager getInstance(){
        if (m_Inst == null) {
            m_Inst = new FirebaseManager();
        }

        return m_Inst;
    }

    public void init(Activity mActivity){
        m_activity = mActivity;
        LeyoFirebase.getInstance().initSDK(m_activity);
    }


    /**
     * 广告价值上传
     * @param adValue
     */
    public void firebaseAdsEvent(double adValue){
        LeyoFirebase.getInstance().adsRevenueEvent(m_activity, adValue);
    }

    /**
     * 自定义事件打点
     * @param eventName
     * @param eventParams
     */
    public void firebaseCustomEvent(String eventName,String eventParams){
        LeyoFirebase.getInstance().logEvent(eventName, eventParams);
    }


}
