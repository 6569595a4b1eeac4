/*
 * Reports ad revenue, purchase amounts and custom events to the backend. Each public method checks
 * for a non-null activity and a logged-in user from LeyoGameServerLogin, then builds a JSON body
 * carrying the user's uid. It posts the body through NetManager with the app-id, version and token
 * headers from getHeaders. Replies and failures are only logged, and callers get no result.
 */
package com.vellalia.sdk.abroad.event;

import android.app.Activity;

import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.config.LeyoGameServerUrl;
import com.vellalia.sdk.abroad.http.NetManager;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoEvent {

    private static volatile LeyoEvent instance;

    public static LeyoEvent getInstance() {
        if (null == instance) {
            synchronized (LeyoEvent.class) {
                if (null == instance) {
                    instance = new LeyoEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Reports ad eCPM as a plain decimal string.
     */
    public void rewardEvent(Activity activity, double ecpm) {
        // US symbols keep '.' as the decimal separator on any device locale. The pattern prints up
        // to 16 fraction digits without exponent or trailing zeros: 0.00012 becomes "0.00012",
        // where String.valueOf would give "1.2E-4", and 2.50 becomes "2.5".
        DecimalFormat df = new DecimalFormat("0.################", DecimalFormatSymbols.getInstance(Locale.US));
        unifyEvent(activity, "ads", df.format(ecpm));
    }

    /**
     * Reports a purchase amount.
     */
    public void purchaseEvent(Activity activity, double amount) {
        // Double's own formatting always uses '.', but it switches to exponent form for large or
        // tiny values: 10000000.0 becomes "1.0E7".
        unifyEvent(activity, "purchase", String.valueOf(amount));
    }

    /**
     * Private, and called only by the two methods above with "ads" or "purchase", which choose
     * both the body field and the endpoint.
     */
    private void unifyEvent(Activity activity, String eventName, String eventValue) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoEvent event: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoEvent event: user do not login");
            return;
        }

        try {
            String url = "";
            JSONObject postJson = new JSONObject();
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // "ads" sends the value as ecpm to the ads URL; "purchase" sends it as amount to the
            // purchase URL.
            if (eventName.equals("ads")) {
                postJson.put("ecpm", eventValue);
                url = LeyoGameServerUrl.LEYO_ADS_EVENT_URL;
            } else if (eventName.equals("purchase")) {
                postJson.put("amount", eventValue);
                url = LeyoGameServerUrl.LEYO_PURCHASE_EVENT_URL;
            }

            // Both event kinds are labelled USD; no conversion is done here.
            postJson.put("currency", "USD");
            NetManager.getInstance(activity).doPostWithJson(url, postJson.toString(), getHeaders(activity), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoEvent " + eventName + " event onReqSuccess:\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logI("LeyoEvent " + eventName + " event onReqFailed:\n" + errorMsg);
                }
            });
        } catch (JSONException e) {
            // Only put can throw here; the event is then dropped without a request or log line.
            e.printStackTrace();
        }
    }

    //自定义事件上报
    public void event(Activity activity, String eventName, String eventValue) {
        // Custom events post the name and value as given, with no check for null or empty strings.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoEvent event: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoEvent event: user do not login");
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            postJson.put("event_name", eventName);
            postJson.put("event_value", eventValue);
            NetManager.getInstance(activity).doPostWithJson(LeyoGameServerUrl.LEYO_CUSTOM_EVENT_URL, postJson.toString(), getHeaders(activity), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoEvent " + eventName + " event onReqSuccess:\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logI("LeyoEvent " + eventName + " event onReqFailed:\n" + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the headers per call, so each request carries the token current at that moment.
     */
    private HashMap<String, String> getHeaders(Activity activity) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-LEYO-APP-ID", LeyoGameSDK.getInstance().getAppId());
        headers.put("X-LEYO-VERSION", LeyoGameSDK.getInstance().getVer());
        // The token is looked up with the activity, so the activity must be non-null; every caller
        // checks this first.
        headers.put("X-LEYO-TOKEN", LeyoGameServerLogin.getInstance().getLoginToken(activity));
        return headers;
    }
}
