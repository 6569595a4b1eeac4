/*
 * Holds the app id and game version, checked once by init, that the login and purchase requests
 * later read back as headers.
 */
package com.vellalia.sdk.abroad;

import android.app.Activity;
import android.text.TextUtils;

import com.vellalia.sdk.abroad.config.Config;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

/**
 * The Leyo SDK's state: the app id and version that every call to the game server carries.
 */
public class LeyoGameSDK {

    /**
     * volatile together with the double check in getInstance, so that only one instance is built
     * across threads.
     */
    private static volatile LeyoGameSDK instance;

    /**
     * Empty until a successful init, so headers built before init carry empty values.
     */
    private String appId = "";
    private String ver = "";
    private boolean isInit;

    public static LeyoGameSDK getInstance() {
        if (null == instance) {
            synchronized (LeyoGameSDK.class) {
                if (null == instance) {
                    instance = new LeyoGameSDK();
                }
            }
        }
        return instance;
    }

    /*
     * SDK初始化
     * activity: activity
     * appId: Leyo app id
     * version: 游戏版本
     * 返回是否初始化成功
     */
    public boolean init(Activity activity, String appId, String version) {
        // A rejected call leaves isInit false and leaves the earlier app id and version untouched.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameSDK init: activity is null");
            return false;
        }

        if (TextUtils.isEmpty(appId)) {
            LeyoLogUtil.logE("LeyoGameSDK init: appId is null");
            return false;
        }

        this.appId = appId;
        // version is stored without a check; a null version stays null, and NetManager then leaves
        // the X-LEYO-VERSION header out because it skips null values.
        this.ver = version;
        isInit = true;
        LeyoLogUtil.logI("LeyoGameSDK init success, sdk version: " + Config.SDK_VERSION + " ,appId: " + appId + " ,version: " + version);
        return true;
    }

    public String getAppId() {
        return appId;
    }

    public String getVer() {
        return ver;
    }

    public boolean isInit() {
        return isInit;
    }
}
