/*
 * Logs the device into the game server and keeps what the answer yields. The user id and token go
 * into the leyo_sdk preferences and so survive restarts. uid and isLogin live only in memory and
 * are set on each successful login. Each login sends the stored user id, which is empty the first
 * time, so the server can return the same account. LeyoPurchase later reads uid, isLogin and the
 * token.
 */
package com.vellalia.sdk.abroad.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.config.Config;
import com.vellalia.sdk.abroad.config.LeyoGameServerUrl;
import com.vellalia.sdk.abroad.http.NetManager;
import com.vellalia.sdk.abroad.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoGameServerLogin {

    private static final String PREFERENCES_NAME = "leyo_sdk";
    private static final String LEYO_TOKEN = "leyo_token";

    private static volatile LeyoGameServerLogin instance;

    /**
     * Both stay 0 and false until a login succeeds; no method clears them.
     */
    private int uid;
    private boolean isLogin;

    public static LeyoGameServerLogin getInstance() {
        if (null == instance) {
            synchronized (LeyoGameServerLogin.class) {
                if (null == instance) {
                    instance = new LeyoGameServerLogin();
                }
            }
        }
        return instance;
    }

    /*
     * 登录游戏服务器（沿用上次登录的用户id）
     * activity: activity
     * loginType: 登录类型
     */
    public void login(Activity activity, int loginType, LeyoLoginCallback callback) {
        // A null activity returns without calling the callback, so the caller never hears back.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerLogin login: activity is null");
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            // An empty string on the first login; afterwards, the id saved from the last
            // successful answer.
            postJson.put("user_id", getLoginUserId(activity));
            postJson.put("type", loginType);

            HashMap<String, String> headers = new HashMap<>();
            // Only the app id and version are sent; the token is not needed to log in.
            headers.put("X-LEYO-APP-ID", LeyoGameSDK.getInstance().getAppId());
            headers.put("X-LEYO-VERSION", LeyoGameSDK.getInstance().getVer());
            NetManager.getInstance(activity).doPostToGameServer("LeyoGameServerLogin login", LeyoGameServerUrl.LEYO_LOGIN_URL, postJson, headers, new NetManager.GameServerCallBack() {
                @Override
                public void onSuccess(JSONObject responseJson) throws JSONException {
                    // Any missing field throws a JSONException, which NetManager catches and turns
                    // into onFailed.
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    String userId = dataJson.getString("user_id");
                    // The user id and token are saved before uid is read, so an answer that lacks
                    // uid still updates the stored pair while isLogin stays false.
                    getPreferences(activity).edit()
                            .putString(Config.LEYO_USER_ID, userId)
                            .putString(LEYO_TOKEN, dataJson.getString("token"))
                            .apply();
                    uid = dataJson.getInt("uid");
                    // Set before the callback, so code reacting to onSuccess already sees the
                    // logged-in state.
                    isLogin = true;
                    if (callback != null) {
                        callback.onSuccess(userId, dataJson.getLong("server_time"), dataJson.getInt("is_ban"));
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public int getUid() {
        return uid;
    }

    /*
     * 上次登录的用户id，未登录过为""
     */
    public String getLoginUserId(Activity activity) {
        return getPreferences(activity).getString(Config.LEYO_USER_ID, "");
    }

    /**
     * Empty before the first successful login; LeyoPurchase sends it as the X-LEYO-TOKEN header.
     */
    public String getLoginToken(Activity activity) {
        return getPreferences(activity).getString(LEYO_TOKEN, "");
    }

    /**
     * Changing the file name or the keys would lose the saved user id and token.
     */
    private SharedPreferences getPreferences(Activity activity) {
        return activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
