/*
 * Client for per-user save data and for several backend services: cloud save upload, fetch and
 * delete, play-time reporting, remote config and redeem codes. Each public entry point checks for
 * a non-null activity and either login state (LeyoGameServerLogin) or SDK init (LeyoGameSDK). It
 * then builds a JSON body or query map and sends it through NetManager. Replies are parsed for
 * status 200; data goes to the callback's onSuccess, and the server message, a transport error or
 * a JSON exception message goes to onFailed. Overloads without a userId use the logged-in user's
 * id.
 */
package com.vellalia.sdk.abroad.gameData;

import android.app.Activity;
import android.text.TextUtils;

import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.config.LeyoGameServerUrl;
import com.vellalia.sdk.abroad.gameData.bean.LeyoConfigs;
import com.vellalia.sdk.abroad.gameData.callback.LeyoConfigsCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoGameServerDataDeleteCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoGameServerDataRequestCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoGameServerDataUploadCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.abroad.http.NetManager;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;
import com.vellalia.sdk.abroad.utils.Md5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LeyoGameServerData {

    /**
     * Assigned only in getInstance here; volatile so the double-checked lock publishes a fully
     * built object to other threads.
     */
    public static volatile LeyoGameServerData instance;

    /**
     * The lock is taken only while instance is still null; after creation every call returns the
     * same object without locking.
     */
    public static LeyoGameServerData getInstance() {
        if (null == instance) {
            synchronized (LeyoGameServerData.class) {
                if (null == instance) {
                    instance = new LeyoGameServerData();
                }
            }
        }
        return instance;
    }

    /*
     * 存档上传（使用当前账号id）
     * activity: activity
     * data：要上传的数据
     */
    public void uploadGameData(Activity activity, String data, LeyoGameServerDataUploadCallback callback) {
        // The id is read before upload checks login, but an id read while logged out is never sent
        // because upload then fails with "user do not login".
        String userId = LeyoGameServerLogin.getInstance().getLoginUserId(activity);
        upload(activity, userId, data, callback);
    }

    /*
     * 存档上传
     * activity: activity
     * userId: 用户id
     * data：要上传的数据
     */
    public void uploadGameData(Activity activity, String userId, String data, LeyoGameServerDataUploadCallback callback) {
        // Lets the caller save under any user id; the token header still comes from the current
        // login.
        upload(activity, userId, data, callback);
    }

    /**
     * Checks run in a set order. A null activity returns silently without calling back, because
     * the headers need it. Empty data fails next, before login is checked.
     */
    private void upload(Activity activity, String userId, String data, LeyoGameServerDataUploadCallback callback) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData uploadGameData: activity is null");
            return;
        }

        // Null and "" are rejected; whitespace-only data is uploaded as it is.
        if (data == null || data.equals("")) {
            if (callback != null) {
                callback.onFailed("data is null");
            }

            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData uploadGameData: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("user_id", userId);
            postJson.put("data", data);
            // The SDK version goes in the body as ver as well as in the X-LEYO-VERSION header.
            postJson.put("ver", LeyoGameSDK.getInstance().getVer());
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_SAVE_FILE_URL, postJson.toString(), getHeaders(activity), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData uploadGameData onReqSuccess\n" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // A transport success is not enough: the body's status must be 200. A
                        // reply like {"status":500,"message":"x"} calls onFailed("x"). A missing
                        // status or message key throws and is caught below.
                        int status = object.getInt("status");
                        if (status == 200) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(object.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed replies reach the callback with the parser's message, so every
                        // reply ends in exactly one callback call.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData uploadGameData onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            // Reached only if building the body fails; no request is sent and the callback is not
            // called.
            e.printStackTrace();
        }
    }

    /*
     * 存档请求（使用当前账号id）
     * activity: activity
     */
    public void requestGameData(Activity activity, LeyoGameServerDataRequestCallback callback) {
        // Same id lookup as uploadGameData; request repeats the login check.
        String userId = LeyoGameServerLogin.getInstance().getLoginUserId(activity);
        request(activity, userId, callback);
    }

    /*
     * 存档请求
     * activity: activity
     * userId: 用户id
     */
    public void requestGameData(Activity activity, String userId, LeyoGameServerDataRequestCallback callback) {
        request(activity, userId, callback);
    }

    /**
     * Unlike upload there is no data check. user_id travels in the params map of a GET rather than
     * in a JSON body.
     */
    private void request(Activity activity, String userId, LeyoGameServerDataRequestCallback callback) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData requestGameData: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData requestGameData: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        NetManager.getInstance(activity).doGet(LeyoGameServerUrl.LEYO_GET_FILE_URL, params, getHeaders(activity), new NetManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LeyoLogUtil.logI("LeyoGameServerData requestGameData onReqSuccess\n" + result);
                try {
                    JSONObject responseJson = new JSONObject(result);
                    int status = responseJson.getInt("status");
                    if (status == 200) {
                        // The save is nested twice: {"status":200,"data":{"data":"S"}} gives
                        // onSuccess("S"). A reply without the inner object or key goes to onFailed
                        // through the catch.
                        JSONObject dataJson = responseJson.getJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(dataJson.getString("data"));
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(responseJson.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LeyoLogUtil.logE("LeyoGameServerData requestGameData onReqFailed\n" + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorMsg);
                }
            }
        });
    }

    /*
     * 存档删除（使用当前账号id）
     * activity: activity
     */
    public void deleteGameData(Activity activity, LeyoGameServerDataDeleteCallback callback) {
        String userId = LeyoGameServerLogin.getInstance().getLoginUserId(activity);
        delete(activity, userId, callback);
    }

    /*
     * 存档删除
     * activity: activity
     * userId: 用户id
     */
    public void deleteGameData(Activity activity, String userId, LeyoGameServerDataDeleteCallback callback) {
        delete(activity, userId, callback);
    }

    /**
     * Posts only user_id, and judges the reply by the same status-200 rule as upload.
     */
    private void delete(Activity activity, String userId, LeyoGameServerDataDeleteCallback callback) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData deleteGameData: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData deleteGameData: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("user_id", userId);
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_DELETE_FILE_URL, postJson.toString(), getHeaders(activity), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData deleteGameData onReqSuccess\n" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // onSuccess takes no arguments; any data in the reply is only logged.
                        int status = object.getInt("status");
                        if (status == 200) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(object.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData deleteGameData onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 游戏在线时长上报
     * activity: activity
     * onlineTime: 游戏在线时长
     */
    public void userOnline(Activity activity, String onlineTime) {
        // Reports play time with the uid instead of user_id, and gives no callback.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData userOnline: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData userOnline: user do not login");
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // The string must parse as an int, so "12.5", "" or a value above 2147483647 throws
            // NumberFormatException. The catch below then drops the report without sending it;
            // "90" is sent as the number 90.
            postJson.put("length", Integer.parseInt(onlineTime));
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_ONLINE_URL, postJson.toString(), getHeaders(activity), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData userOnline onReqSuccess\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData userOnline onReqFailed\n" + errorMsg);
                }
            });
        } catch (JSONException | NumberFormatException e) {
            // Also covers a null onlineTime, which parseInt rejects with NumberFormatException.
            e.printStackTrace();
        }
    }

    /*
     * 获取后台配置
     * activity: activity
     * platform: 平台
     * userId: 用户id，可为空
     */
    public void getConfigs(Activity activity, String platform, String userId, LeyoConfigsCallback callback) {
        // Needs only SDK init, not login. Requests go out without a token and are authenticated by
        // the sign field.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData getConfigs: activity is null");
            return;
        }

        if (!LeyoGameSDK.getInstance().isInit()) {
            LeyoLogUtil.logE("LeyoGameServerData getConfigs: sdk do not init");
            if (callback != null) {
                callback.onFailed("sdk do not init");
            }
            return;
        }

        try {

            String appId = LeyoGameSDK.getInstance().getAppId();
            String version = LeyoGameSDK.getInstance().getVer();
            // Seconds since the epoch: integer division drops the milliseconds, so 1234567 ms
            // becomes "1234".
            String timestamp = "" + (System.currentTimeMillis() / 1000);
            String signStr;

            // The signed string lists keys alphabetically and ends with the secret, with no
            // separator. It includes user_id only when one is given. With appid A, platform P,
            // timestamp T and version V, the MD5 is taken over
            // "appid=A&platform=P&timestamp=T&version=V" followed by the secret.
            if (TextUtils.isEmpty(userId)) {
                signStr = String.format("appid=%s&platform=%s&timestamp=%s&version=%s%s", appId, platform, timestamp, version, LeyoGameServerUrl.LEYO_SECRET);
            } else {
                signStr = String.format("appid=%s&platform=%s&timestamp=%s&user_id=%s&version=%s%s", appId, platform, timestamp, userId, version, LeyoGameServerUrl.LEYO_SECRET);
            }

            // platform, timestamp and user_id must match the values signed above, or the server's
            // check cannot pass.
            JSONObject postJson = new JSONObject();
            postJson.put("platform", platform);
            postJson.put("timestamp", timestamp);
            postJson.put("user_id", userId);
            postJson.put("sign", Md5Util.md5(signStr));

            // No X-LEYO-TOKEN here, which is what lets configs load before any login.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-LEYO-APP-ID", appId);
            headers.put("X-LEYO-VERSION", version);
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_PARAMS_URL, postJson.toString(), headers, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerData getConfigs onReqSuccess\n" + result);
                    try {
                        JSONObject responseJson = new JSONObject(result);
                        int status = responseJson.getInt("status");
                        if (status == 200) {
                            String dataJson = responseJson.getString("data");
                            // data is read as text and accepted only when it parses as a JSON
                            // object. An empty string, an array or a scalar gives the "not
                            // configured" failure instead of a parse error.
                            if (!TextUtils.isEmpty(dataJson) && new JSONTokener(dataJson).nextValue() instanceof JSONObject) {
                                JSONObject dataObject = new JSONObject(dataJson);
                                // Each missing key defaults to "", so a partial config still
                                // succeeds.
                                String param = dataObject.has("param") ? dataObject.getString("param") : "";
                                String information = dataObject.has("information") ? dataObject.getString("information") : "";
                                String email = dataObject.has("email") ? dataObject.getString("email") : "";
                                String qq = dataObject.has("qq") ? dataObject.getString("qq") : "";

                                if (callback != null) {
                                    // The constructor takes qq before email, the reverse of the
                                    // order the fields are read above.
                                    LeyoConfigs configs = new LeyoConfigs(param, information, qq, email);
                                    callback.onSuccess(configs);
                                }
                            } else if (callback != null) {
                                callback.onFailed("参数未配置!!!");
                            }
                        } else if (callback != null) {
                            callback.onFailed(responseJson.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LeyoLogUtil.logE("LeyoGameServerData getConfigs Exception\n" + e.getMessage());
                        if (callback != null) {
                            callback.onFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerData getConfigs onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 兑换码开关
     * activity: activity
     */
    public void checkRedeemCodeOpen(Activity activity, LeyoRedeemCodeSwitchCallback callback) {
        // Needs login, and delegates status handling and logging to NetManager.doPostToGameServer
        // under the given tag.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData checkRedeemCodeOpen: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData checkRedeemCodeOpen: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // With a null callback, null is passed instead of a wrapper, so the wrapper never has
            // to call a missing callback.
            NetManager.getInstance(activity).doPostToGameServer("LeyoGameServerData checkRedeemCodeOpen", LeyoGameServerUrl.LEYO_CHECK_OPEN_URL, postJson, getHeaders(activity), callback == null ? null : new NetManager.GameServerCallBack() {
                @Override
                public void onSuccess(JSONObject responseJson) throws JSONException {
                    // Reads data.is_open as an int; a missing key throws JSONException out of
                    // onSuccess to NetManager.
                    callback.onSuccess(responseJson.getJSONObject("data").getInt("is_open"));
                }

                @Override
                public void onFailed(String errorMsg) {
                    callback.onFailed(errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 使用兑换码
     * activity: activity
     * code: 兑换码
     */
    public void useRedeemCode(Activity activity, String code, LeyoRedeemCodeCallback callback) {
        // The code is posted exactly as given, with no empty check; on success the reply's data
        // string is passed on.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerData useRedeemCode: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerData useRedeemCode: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // The body pairs the code with the logged-in uid, so the code is applied to the
            // current account.
            postJson.put("code", code);
            NetManager.getInstance(activity).doPostToGameServer("LeyoGameServerData useRedeemCode", LeyoGameServerUrl.LEYO_CODE_SUB_URL, postJson, getHeaders(activity), callback == null ? null : new NetManager.GameServerCallBack() {
                @Override
                public void onSuccess(JSONObject responseJson) throws JSONException {
                    callback.onSuccess(responseJson.getString("data"));
                }

                @Override
                public void onFailed(String errorMsg) {
                    callback.onFailed(errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built per request, so a fresh login takes effect on the next call; getConfigs builds its own
     * headers without the token.
     */
    private HashMap<String, String> getHeaders(Activity activity) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-LEYO-APP-ID", LeyoGameSDK.getInstance().getAppId());
        headers.put("X-LEYO-VERSION", LeyoGameSDK.getInstance().getVer());
        // Needs a non-null activity, which every caller here checks before building headers.
        headers.put("X-LEYO-TOKEN", LeyoGameServerLogin.getInstance().getLoginToken(activity));
        return headers;
    }
}
