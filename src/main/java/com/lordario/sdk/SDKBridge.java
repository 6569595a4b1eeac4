/*
 * Routes every plug-in call to the matching manager or game server service and turns each
 * asynchronous answer into one call on the caller's interface. init must succeed first. It checks
 * the app id through LeyoGameSDK and keeps the activity that every later game server call uses. It
 * also starts attribution, analytics and billing, and starts the ad manager only once consent has
 * been gathered. Server results are flattened into plain arguments, with null or zero in the slots
 * that don't apply. The data calls echo their key back so that answers can be matched to requests.
 */
package com.lordario.sdk;

import static com.lordario.sdk.common.Constant.LEYO_LOGGER_TAG_NAME;

import android.app.Activity;
import android.util.Log;

import com.lordario.sdk.api.IDeleteGameDataCallback;
import com.lordario.sdk.api.IGetConfigsCallback;
import com.lordario.sdk.api.ILoginCallback;
import com.lordario.sdk.api.IMaxRewardAdsCallback;
import com.lordario.sdk.api.IProductListCallback;
import com.lordario.sdk.api.IPurchaseCallback;
import com.lordario.sdk.api.IQueryOrderCallback;
import com.lordario.sdk.api.IRedeemCodeSwitchCallback;
import com.lordario.sdk.api.IRequestGameDataCallback;
import com.lordario.sdk.api.ISDKInitialCallback;
import com.lordario.sdk.api.IUploadGameDataCallback;
import com.lordario.sdk.api.IUseRedeemCodeCallback;
import com.lordario.sdk.applovinMax.ApplovinMaxManager;
import com.lordario.sdk.appsflyer.AppsFlyerManager;
import com.lordario.sdk.common.Constant;
import com.lordario.sdk.facebook.FacebookManager;
import com.lordario.sdk.firebase.FirebaseManager;
import com.lordario.sdk.googlePay.GooglePayManager;
import com.talvetra.dreamydecor.BuildConfig;
import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.cmp.LeyoConsentParam;
import com.vellalia.sdk.abroad.cmp.LeyoGoogleCMP;
import com.vellalia.sdk.abroad.gameData.LeyoGameServerData;
import com.vellalia.sdk.abroad.gameData.bean.LeyoConfigs;
import com.vellalia.sdk.abroad.gameData.callback.LeyoConfigsCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoGameServerDataDeleteCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoGameServerDataRequestCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoGameServerDataUploadCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.abroad.gameData.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;
import com.vellalia.sdk.abroad.login.callback.LeyoLoginCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The centre between SDKUtil and the Leyo SDK: starts every manager and answers each Unity call
 * through the callback that SDKUtil turns into JSON.
 */
public class SDKBridge {

    /**
     * Built by the first getInstance call and returned by every later one; no method resets it.
     */
    private static SDKBridge m_Inst;

    /**
     * Stays null until init succeeds, and every game server call passes it on;
     * LeyoGameServerLogin.login returns without any callback when it is null, so a login before a
     * successful init never answers.
     */
    private Activity m_activity;

    public static SDKBridge getInstance() {
        if (m_Inst == null) {
            m_Inst = new SDKBridge();
        }

        return m_Inst;
    }

    /**
     * Starts the Leyo SDK and the managers; the ads start only once consent has been gathered.
     */
    public void init(Activity mActivity, ISDKInitialCallback callback) {
        // LeyoGameSDK rejects a null activity or an empty app id; in that case no manager is
        // started and m_activity keeps its old value.
        if (!LeyoGameSDK.getInstance().init(mActivity, Constant.Leyo_App_Id, BuildConfig.VERSION_NAME)) {
            callback.onInitResult(false, Constant.LEYO_SDK_INITIAL_FAILED);
            return;
        }
        m_activity = mActivity;

        // The managers are handed the activity in this fixed order, all before consent is
        // requested; only the ad manager waits for consent.
        FacebookManager.getInstance(mActivity);
        AppsFlyerManager.getInstance().init(mActivity);
        FirebaseManager.getInstance().init(mActivity);
        GooglePayManager.getInstance().init(mActivity);

        // Consent gathering answers later through the lambda, so ApplovinMaxManager.init runs only
        // after it completes; both the test-device flag and the ad debug flag come from
        // Constant.isDebug.
        LeyoGoogleCMP.getInstance().gatherConsent(mActivity,
                new LeyoConsentParam.Builder().isTestDevice(Constant.isDebug).build(),
                () -> {
                    Log.d(LEYO_LOGGER_TAG_NAME, "leyo consent gathering complete, start applovin max");
                    ApplovinMaxManager.getInstance().init(mActivity, Constant.isDebug);
                });

        // Success is reported as soon as consent has been requested, not when it completes, so ads
        // may still be starting when the caller hears true.
        callback.onInitResult(true, null);
    }

    public void login(int loginType, ILoginCallback callback) {
        // Success maps to (userId, serverTime, isBan, null) and failure to (null, 0, 0, errorMsg),
        // so a non-null last argument is the only sign of failure.
        LeyoGameServerLogin.getInstance().login(m_activity, loginType, new LeyoLoginCallback() {
            @Override
            public void onSuccess(String userId, long serverTime, int isBan) {
                callback.onLoginResult(userId, serverTime, isBan, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onLoginResult(null, 0, 0, errorMsg);
            }
        });
    }

    /**
     * The object's keys are the product ids.
     */
    public void getProductList(JSONObject productIds, IProductListCallback callback) {
        // Only the keys are used and the values are ignored: {"gem_1":1,"gem_2":5} becomes [gem_1,
        // gem_2], in the order the JSONObject iterates them; an empty object sends an empty list.
        List<String> productIdList = new ArrayList<>();
        for (Iterator<String> keys = productIds.keys(); keys.hasNext(); ) {
            productIdList.add(keys.next());
        }
        GooglePayManager.getInstance().getProductList(productIdList, callback);
    }

    public void pay(String productId, double price, IPurchaseCallback callback) {
        GooglePayManager.getInstance().pay(productId, price, callback);
    }

    public void queryOrder(IQueryOrderCallback callback) {
        GooglePayManager.getInstance().queryOrder(callback);
    }

    /**
     * The key is the user id that the data is saved under.
     */
    public void uploadGameData(String key, String value, IUploadGameDataCallback callback) {
        // The key is echoed back in both outcomes so that a caller with several uploads in flight
        // can tell which one answered.
        LeyoGameServerData.getInstance().uploadGameData(m_activity, key, value, new LeyoGameServerDataUploadCallback() {
            @Override
            public void onSuccess() {
                callback.onUploadResult(true, key, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onUploadResult(false, key, errorMsg);
            }
        });
    }

    public void requestGameData(String key, IRequestGameDataCallback callback) {
        // Success carries the stored data string and failure a null in its place; the key is
        // echoed either way.
        LeyoGameServerData.getInstance().requestGameData(m_activity, key, new LeyoGameServerDataRequestCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onRequestResult(true, key, data, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onRequestResult(false, key, null, errorMsg);
            }
        });
    }

    public void deleteGameData(String key, IDeleteGameDataCallback callback) {
        // Same shape as uploadGameData: true or false, the key, and the error message only on
        // failure.
        LeyoGameServerData.getInstance().deleteGameData(m_activity, key, new LeyoGameServerDataDeleteCallback() {
            @Override
            public void onSuccess() {
                callback.onDeleteResult(true, key, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onDeleteResult(false, key, errorMsg);
            }
        });
    }

    /**
     * A failed check answers 0, the switch closed.
     */
    public void redeemCodeSwitchOpen(IRedeemCodeSwitchCallback callback) {
        // isOpen from the server is passed through unchanged; a failed check is only logged and is
        // then reported as 0.
        LeyoGameServerData.getInstance().checkRedeemCodeOpen(m_activity, new LeyoRedeemCodeSwitchCallback() {
            @Override
            public void onSuccess(int isOpen) {
                callback.onRedeemCodeResult(isOpen);
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo redeem code switch check failed, errorMsg = " + errorMsg);
                callback.onRedeemCodeResult(0);
            }
        });
    }

    public void useRedeemCode(String code, IUseRedeemCodeCallback callback) {
        LeyoGameServerData.getInstance().useRedeemCode(m_activity, code, new LeyoRedeemCodeCallback() {
            @Override
            public void onSuccess(String reward) {
                callback.onUseRedeemCodeResult(true, reward, null);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onUseRedeemCodeResult(false, null, errorMsg);
            }
        });
    }

    public void getCommonConfigs(String groupName, String schedule, IGetConfigsCallback callback) {
        LeyoGameServerData.getInstance().getConfigs(m_activity, groupName, schedule, new LeyoConfigsCallback() {
            @Override
            public void onSuccess(LeyoConfigs configs) {
                // The four config strings are passed in the order param, information, qq, email; a
                // failure sends four nulls and the message.
                callback.onGetConfigResult(configs.getParam(), configs.getInformation(), configs.getQq(), configs.getEmail(), null);
            }

            @Override
            public void onFailed(String errorMsg) {
                callback.onGetConfigResult(null, null, null, null, errorMsg);
            }
        });
    }

    public void showDebuggerView() {
        ApplovinMaxManager.getInstance().showDebuggerView();
    }

    public void appsFlyerLoginEvent() {
        AppsFlyerManager.getInstance().loginEvent();
    }

    public void appsFlyerCustomEvent(String eventName, String eventValue) {
        AppsFlyerManager.getInstance().customLogEvent(eventName, eventValue);
    }

    public void firebaseCustomEvent(String eventName, String eventParams) {
        FirebaseManager.getInstance().firebaseCustomEvent(eventName, eventParams);
    }

    public void playRewardAds(IMaxRewardAdsCallback callback) {
        ApplovinMaxManager.getInstance().playRewardAd(callback);
    }

    public void loadRewardAd() {
        ApplovinMaxManager.getInstance().loadRewardAds();
    }
}
