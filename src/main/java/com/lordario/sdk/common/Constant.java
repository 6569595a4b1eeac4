/*
 * Static values shared by the SDK wrappers: the app id, third-party keys, the log tag, and failure
 * and cancel message strings. isDebug is not final, so any code can change it at runtime.
 */
package com.lordario.sdk.common;

public class Constant {

    public static final String Leyo_App_Id = "YOUR_LEYO_APP_ID";

    public static boolean isDebug = false;

    public static final String LEYO_LOGGER_TAG_NAME = "lordarioSdkMgr";

    public static final String LEYO_GOOGLE_PAY_NOT_INITIALIZED = "leyo sdk google pay not initialized";

    public static final String LEYO_GOOGLE_PAY_CANCELED = "canceled";

    /*Appsflyer开发者密钥*/
    public static final String AppsFlyer_Dev_Key = "YOUR_APPSFLYER_DEV_KEY";

    /*Applovinmax AD Unit Id*/
    public static final String ApplovinMax_Ad_Unit_Id = "YOUR_APPLOVIN_MAX_AD_UNIT_ID";

    /*sdk初始化失败提示*/
    public static final String LEYO_SDK_INITIAL_FAILED = "Leyo sdk initial failed";


}
