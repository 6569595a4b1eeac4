/*
 * Backend endpoints for the SDK: each URL is LEYO_HOST_URL plus a fixed path, and all are resolved
 * once when the class initialises. Setting the leyo.host property after that has no effect on any
 * constant here. LeyoEvent and LeyoGameServerData post to or get from these addresses.
 */
package com.vellalia.sdk.abroad.config;

public class LeyoGameServerUrl {

    /**
     * getConfigs appends this value directly to the string it signs, so the server must hold the
     * same value to accept config requests.
     */
    public static final String LEYO_SECRET = "YOUR_LEYO_SECRET"; //SDK秘钥

    public static final String LEYO_HOST_URL = System.getProperty("leyo.host", "https://backend.example"); //域名，可由系统属性 leyo.host 指向别处

    public static final String LEYO_LOGIN_URL = LEYO_HOST_URL + "/api/v1.index/token"; //登录地址

    public static final String LEYO_CODE_SUB_URL = LEYO_HOST_URL + "/api/v1.Code/sub"; //审核提交数据地址

    public static final String LEYO_CHECK_OPEN_URL = LEYO_HOST_URL + "/api/v1.Code/checkOpen"; //审核检查获取开关地址

    public static final String LEYO_SAVE_FILE_URL = LEYO_HOST_URL + "/api/v1.user/saveFile"; //存档上传地址

    public static final String LEYO_GET_FILE_URL = LEYO_HOST_URL + "/api/v1.user/getFile"; //存档请求地址

    /**
     * deleteGameData in LeyoGameServerData posts user_id to this address.
     */
    public static final String LEYO_DELETE_FILE_URL = LEYO_HOST_URL + "/api/v1.user/logout"; //存档删除地址

    public static final String LEYO_ONLINE_URL = LEYO_HOST_URL + "/api/v1.index/online"; //游戏在线时长上报地址

    public static final String LEYO_CREATE_ORDER_URL = LEYO_HOST_URL + "/api/v1.payment/createOrder"; //支付下订单（创建订单）地址

    public static final String LEYO_QUERY_ORDER_URL = LEYO_HOST_URL + "/api/v1.payment/queryOrder"; //支付查询订单地址

    public static final String LEYO_VERIFY_ORDER_URL = LEYO_HOST_URL + "/api/v1.payment/verifyOrder"; //支付验证订单地址

    public static final String LEYO_CONSUME_ORDER_URL = LEYO_HOST_URL + "/api/v1.payment/cost"; //支付消耗订单地址

    public static final String LEYO_FAIL_ORDER_URL = LEYO_HOST_URL + "/api/v1.payment/failOrder"; //支付订单设置为失败地址

    /**
     * Receives the ecpm and currency that LeyoEvent.rewardEvent sends.
     */
    public static final String LEYO_ADS_EVENT_URL = LEYO_HOST_URL + "/api/v1.user/ads"; //广告ecpm上报地址

    public static final String LEYO_PURCHASE_EVENT_URL = LEYO_HOST_URL + "/api/v1.user/purchase"; //内购上报地址

    public static final String LEYO_CUSTOM_EVENT_URL = LEYO_HOST_URL + "/api/v1.user/custom_event"; //自定义事件上报地址

    /**
     * The only endpoint here called without a login token; its requests are signed with MD5
     * instead.
     */
    public static final String LEYO_PARAMS_URL = LEYO_HOST_URL + "/api/v1.index/params"; //获取后台配置地址
}
