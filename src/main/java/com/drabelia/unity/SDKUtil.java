/*
 * Bridges Unity game code and an Android SDK layer reached through SDKBridge.getInstance(). Public
 * static methods forward Unity's requests to the bridge with anonymous callbacks: login, product
 * prices and purchases, order queries, saved game data, redeem codes, remote configs, event
 * tracking and reward ads. Each callback packs its result into a two-level JSON object whose
 * single top-level key names the kind of result. It hands the string to UnitySendMessage, which
 * calls Unity's static UnityPlayer.UnitySendMessage by reflection with the "UGlobalGameObject"
 * object and the method "OnAndroidMessage". Every result shares that one method, so the receiver
 * has to tell them apart by the top-level key. A static proxy slot, set by SetUnityProxy, offers a
 * second delivery path through UnitySendMessageProxy.
 */
package com.drabelia.unity;

import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.lordario.sdk.SDKBridge;
import com.lordario.sdk.api.IDeleteGameDataCallback;
import com.lordario.sdk.api.IGetConfigsCallback;
import com.lordario.sdk.api.ILoginCallback;
import com.lordario.sdk.api.IMaxRewardAdsCallback;
import com.lordario.sdk.api.IProductListCallback;
import com.lordario.sdk.api.IPurchaseCallback;
import com.lordario.sdk.api.IQueryOrderCallback;
import com.lordario.sdk.api.IRedeemCodeSwitchCallback;
import com.lordario.sdk.api.IRequestGameDataCallback;
import com.lordario.sdk.api.IUploadGameDataCallback;
import com.lordario.sdk.api.IUseRedeemCodeCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
    /**
     * Looks up com.unity3d.player.UnityPlayer at runtime, so this class loads and runs without the
     * Unity player on the classpath. It returns false instead of throwing when the class or method
     * is missing or the call throws. Every caller in this class ignores that result, so a failed
     * delivery produces no log and no retry.
     */
    static public boolean UnitySendMessage(String method, String value) {
        try {
            Class<?> clz = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = clz.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, so invoke ignores the clz receiver. The first string is
            // the target GameObject name, the second is the method to call on it, and the third is
            // the payload.
            m.invoke(clz, "UGlobalGameObject", method, value);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        return false;
    }

    /**
     * Optional receiver for UnitySendMessageProxy. It is a plain static field with no
     * synchronization, so set it before other threads send through it. Null, the initial value,
     * turns that path off.
     */
    private static UnityMessageProxy s_messageProxy;

    public static void SetUnityProxy(UnityMessageProxy unityMessageProxy) {
        s_messageProxy = unityMessageProxy;
    }

    /**
     * Delivers only when a proxy is set, and returns true without knowing the proxy's own outcome.
     * With no proxy the message is dropped and false is returned. Only the method and payload are
     * passed; the target GameObject name is not.
     */
    public static boolean UnitySendMessageProxy(String method, String value) {
        if (s_messageProxy != null) {
            s_messageProxy.UnitySendMessage(method, value);
            return true;
        }
        return false;
    }

    public static void RewardAdStartPlaySuccessful() { /** intentional empty body */ }

    /**
     * Returns at once by calling RewardAdFinished with "0"; no SDKBridge call is made on this
     * path.
     */
    public static void PlayRewardAd() {
        RewardAdFinished("0");
    }

    /**
     * Like PlayRewardAd, this completes immediately through InterAdFinished without involving
     * SDKBridge.
     */
    public static void PlayInterAd() {
        InterAdFinished();
    }

    public static void PlayBannerAd() {
        BannerAdFinished();
    }

    /********************************************************************************************************************************************************************
     * SDK
     ********************************************************************************************************************************************************************/

    /***************************************************************用户登录相关接口************************************************************/
    public static void login(int loginType) {
        // The login type goes to SDKBridge untouched, and the result arrives later in
        // onLoginResult. A null or empty user id is what marks failure, whatever the error code
        // says. Success example:
        // {"loginInfo":{"login_user_id":"u1","server_time":12345,"isBan":0}}. Failure example:
        // {"loginInfo":{"login_error_code":"E1"}}.
        SDKBridge.getInstance().login(loginType, new ILoginCallback() {
            @Override
            public void onLoginResult(String loginUserId, long serverTime, int isBan, String errorCode) {
                JSONObject loginInfo = new JSONObject();
                try {
                    if (TextUtils.isEmpty(loginUserId)) {
                        JSONObject failed = new JSONObject();
                        // JSONObject.put with a null value removes the key instead of storing
                        // null, so a null error code yields {"loginInfo":{}}. The same applies to
                        // every string field put in this class.
                        failed.put("login_error_code", errorCode);
                        loginInfo.put("loginInfo", failed);
                    } else {
                        JSONObject success = new JSONObject();
                        success.put("login_user_id", loginUserId);
                        //拉取服务器时间
                        success.put("server_time", serverTime);
                        //是否被ban掉
                        success.put("isBan", isBan);
                        loginInfo.put("loginInfo", success);
                    }
                    UnitySendMessage("OnAndroidMessage", loginInfo.toString());
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /***************************************************************内购相关接口***************************************************************/
    public static void getProductList(String ProductList) {
        // Null or empty input returns before the bridge is called, so no iap_price message is ever
        // sent for it, and the caller must not wait for one.
        if (TextUtils.isEmpty(ProductList)) {
            return;
        }

        JSONObject jsonProductIDs;
        try {
            // The string must parse as a JSON object. A parse error lands in the outer catch
            // before the bridge is called, again with no message to Unity.
            jsonProductIDs = new JSONObject(ProductList);
            SDKBridge.getInstance().getProductList(jsonProductIDs, new IProductListCallback() {
                @Override
                public void onPullProductInfoResult(Map<String, ProductDetails> mapSkuDetails) {
                    // Success and failure both arrive under the "iap_price" key, so the receiver
                    // tells them apart by the inner content.
                    setPrice(mapSkuDetails);
                }

                @Override
                public void onPullProductsFailed(String errorMsg) {
                    try {
                        JSONObject err = new JSONObject();
                        // Failure shape is {"iap_price":{"errorMsg":"..."}}. A null errorMsg drops
                        // the key and leaves an empty inner object.
                        err.put("errorMsg", errorMsg);
                        JSONObject res = new JSONObject();
                        res.put("iap_price", err);

                        UnitySendMessage("OnAndroidMessage", res.toString());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one flat object that maps each product id key to its store-formatted price string,
     * for example {"iap_price":{"coins_100":"$0.99"}}. Each price comes only from the product's
     * one-time purchase offer details. An empty map yields {"iap_price":{}}.
     */
    private static void setPrice(Map<String, ProductDetails> mapSkuDetails) {
        try {
            JSONObject product = new JSONObject();
            for (String key : mapSkuDetails.keySet()) {
                ProductDetails value = mapSkuDetails.get(key);
                String skuPrice = value.getOneTimePurchaseOfferDetails().getFormattedPrice();
                product.put(key, skuPrice);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("iap_price", product);

            UnitySendMessage("OnAndroidMessage", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three outcomes each map to one helper. The productId used in each message is the one the
     * callback receives, which shadows this method's parameter, so the payload reflects what the
     * bridge reports.
     */
    public static void pay(String productId, double price) {
        SDKBridge.getInstance().pay(productId, price, new IPurchaseCallback() {
            @Override
            public void onSuccess(String productId, String orderId, String signature, String signData) {
                purchaseSuccess(productId, orderId, signature, signData);
            }

            @Override
            public void onFailed(String productId, String message) {
                purchaseFail(productId, message);
            }

            @Override
            public void onCancel(String productId, String message) {
                purchaseCancel(productId, message);
            }
        });
    }

    /**
     * Example success payload:
     * {"purchaseInfo":{"result":true,"productId":"p1","orderId":"o1","signture":"...","signtureData":"..."}}.
     * The key strings, spelled exactly as written, are what the receiver reads, so renaming any of
     * them changes the message it gets.
     */
    private static void purchaseSuccess(String iapId, String orderId, String signed, String data) {
        try {
            JSONObject success = new JSONObject();
            success.put("result", true);
            success.put("productId", iapId);
            success.put("orderId", orderId);
            success.put("signture", signed);
            success.put("signtureData", data);
            JSONObject purchaseInfo = new JSONObject();
            purchaseInfo.put("purchaseInfo", success);
            UnitySendMessage("OnAndroidMessage", purchaseInfo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure and cancel messages share the "purchaseInfo" key with success and differ from it by
     * result false and a failMsg entry.
     */
    private static void purchaseFail(String productId, String errorCode) {
        try {
            JSONObject fail = new JSONObject();
            fail.put("result", false);
            fail.put("productId", productId);
            fail.put("failMsg", errorCode);
            JSONObject purchaseError = new JSONObject();
            purchaseError.put("purchaseInfo", fail);
            UnitySendMessage("OnAndroidMessage", purchaseError.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same JSON shape as purchaseFail, so only the failMsg text carries any difference
     * between a cancel and a failure.
     */
    private static void purchaseCancel(String productId, String errorCode) {
        try {
            JSONObject cancel = new JSONObject();
            cancel.put("result", false);
            cancel.put("productId", productId);
            cancel.put("failMsg", errorCode);
            JSONObject purchaseError = new JSONObject();
            purchaseError.put("purchaseInfo", cancel);
            UnitySendMessage("OnAndroidMessage", purchaseError.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no product or order input. Whatever order the bridge reports is relayed as
     * {"queryOrderInfo":{...}} with result, productId, orderId, amount and signature, and amount
     * stays a string as received.
     */
    public static void queryOrder() {
        SDKBridge.getInstance().queryOrder(new IQueryOrderCallback() {
            @Override
            public void onQueryOrderResult(boolean result, String productId, String orderId, String amount, String signature) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", result);
                    jsonObject.put("productId", productId);
                    jsonObject.put("orderId", orderId);
                    jsonObject.put("amount", amount);
                    jsonObject.put("signature", signature);
                    JSONObject queryOrderInfo = new JSONObject();
                    queryOrderInfo.put("queryOrderInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", queryOrderInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***************************************************************存档接口************************************************************/
    public static void uploadGameData(String key, String value) {
        // The key and value go to the bridge as given. The reply looks like
        // {"uploadGameDataInfo":{"result":true,"userId":"u1"}}, and null strings such as a missing
        // errorMsg leave their keys out.
        SDKBridge.getInstance().uploadGameData(key, value, new IUploadGameDataCallback() {
            @Override
            public void onUploadResult(boolean result, String userId, String errorMsg) {
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", result);
                    jsonObject.put("userId", userId);
                    jsonObject.put("errorMsg", errorMsg);
                    JSONObject uploadGameDataInfo = new JSONObject();
                    uploadGameDataInfo.put("uploadGameDataInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", uploadGameDataInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The stored data travels as a string value inside the JSON, so it arrives escaped, and the
     * receiver must parse it again if it holds JSON itself. The requested key is not echoed in the
     * reply.
     */
    public static void requestGameData(String key) {
        SDKBridge.getInstance().requestGameData(key, new IRequestGameDataCallback() {
            @Override
            public void onRequestResult(boolean result, String userId, String data, String errorMsg) {
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", result);
                    jsonObject.put("userId", userId);
                    jsonObject.put("data", data);
                    jsonObject.put("errorMsg", errorMsg);
                    JSONObject requestGameDataInfo = new JSONObject();
                    requestGameDataInfo.put("requestGameDataInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", requestGameDataInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same reply pattern as uploadGameData under "deleteGameDataInfo". The deleted key is not
     * echoed back.
     */
    public static void deleteGameData(String key) {
        SDKBridge.getInstance().deleteGameData(key, new IDeleteGameDataCallback() {
            @Override
            public void onDeleteResult(boolean result, String userId, String errorMsg) {
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", result);
                    jsonObject.put("userId", userId);
                    jsonObject.put("errorMsg", errorMsg);
                    JSONObject deleteGameDataInfo = new JSONObject();
                    deleteGameDataInfo.put("deleteGameDataInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", deleteGameDataInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***************************************************************激活码开关相关接口************************************************************/
    public static void redeemCodeSwitch() {
        // Relays the switch state as the integer the bridge gives, unchanged, for example
        // {"redeemCodeSwitchInfo":{"isOpen":1}}.
        SDKBridge.getInstance().redeemCodeSwitchOpen(new IRedeemCodeSwitchCallback() {
            @Override
            public void onRedeemCodeResult(int switchIsOpen) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isOpen", switchIsOpen);
                    JSONObject redeemCodeSwitchInfo = new JSONObject();
                    redeemCodeSwitchInfo.put("redeemCodeSwitchInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", redeemCodeSwitchInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The code is passed through without checks. data and errorMsg may be absent from the reply,
     * because null values drop their keys.
     */
    public static void useRedeemCode(String code) {
        SDKBridge.getInstance().useRedeemCode(code, new IUseRedeemCodeCallback() {
            @Override
            public void onUseRedeemCodeResult(boolean isSuccess, String data, String errorMsg) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", isSuccess);
                    jsonObject.put("data", data);
                    jsonObject.put("errorMsg", errorMsg);
                    JSONObject useRedeemCodeInfo = new JSONObject();
                    useRedeemCodeInfo.put("useRedeemCodeInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", useRedeemCodeInfo.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***************************************************************拉取配置相关接口************************************************************/
    public static void getCommonConfigs(String groupName, String schedule) {
        // groupName and schedule go straight to the bridge. The five result strings are copied
        // under keys matching the callback's parameter names, and json stays an escaped string
        // rather than a nested object.
        SDKBridge.getInstance().getCommonConfigs(groupName, schedule, new IGetConfigsCallback() {
            @Override
            public void onGetConfigResult(String json, String information, String qq, String email, String errorMsg) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("json", json);
                    jsonObject.put("information", information);
                    jsonObject.put("qq", qq);
                    jsonObject.put("email", email);
                    jsonObject.put("errorMsg", errorMsg);

                    JSONObject commonConfigsInfo = new JSONObject();
                    commonConfigsInfo.put("commonConfigsInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", commonConfigsInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***************************************************************调试工具相关接口************************************************************/
    public static void showDebuggerView() {
        SDKBridge.getInstance().showDebuggerView();
    }

    /***************************************************************appsFlyer相关接口************************************************************/
    public static void appsFlyerLoginEvent() {
        // Like the other event calls below, this passes straight to the bridge with no callback,
        // so Unity gets no reply.
        SDKBridge.getInstance().appsFlyerLoginEvent();
    }

    /***************************************************************firebase相关接口************************************************************/
    public static void firebaseCustomEvent(String key, String value) {
        SDKBridge.getInstance().firebaseCustomEvent(key, value);
    }

    /***************************************************************appsFlyer相关接口************************************************************/
    public static void appsFlyerCustomEvent(String key, String value){
        SDKBridge.getInstance().appsFlyerCustomEvent(key,value);
    }

    /********************************************************************************************************************************************************************
     * MaxRewardAds
     ********************************************************************************************************************************************************************/
    /**
     * 调用此接口播放广告
     */
    public static void playRewardAds() {
        // Each ad event becomes its own message under "maxRewardAdsInfo", and its "status" is the
        // callback's name. One play can therefore yield several messages, such as onVideoLoaded,
        // onVideoStarted, onVideoClicked and onVideoCompleted, in whatever order the bridge calls
        // them.
        SDKBridge.getInstance().playRewardAds(new IMaxRewardAdsCallback() {
            @Override
            public void onVideoLoaded() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "onVideoLoaded");
                    JSONObject onVideoLoaded = new JSONObject();
                    onVideoLoaded.put("maxRewardAdsInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", onVideoLoaded.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoStarted(double revenue) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "onVideoStarted");
                    // JSONObject.put with a double throws JSONException for NaN or infinite
                    // values, so such a revenue drops the whole onVideoStarted message.
                    jsonObject.put("revenue", revenue);
                    JSONObject onVideoStarted = new JSONObject();
                    onVideoStarted.put("maxRewardAdsInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", onVideoStarted.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoClicked() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "onVideoClicked");
                    JSONObject onVideoClicked = new JSONObject();
                    onVideoClicked.put("maxRewardAdsInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", onVideoClicked.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoCompleted(double revenue) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "onVideoCompleted");
                    // As in onVideoStarted, a NaN or infinite revenue suppresses this message.
                    jsonObject.put("revenue", revenue);
                    JSONObject onVideoCompleted = new JSONObject();
                    onVideoCompleted.put("maxRewardAdsInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", onVideoCompleted.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoFailed(String errorCode, String errorMsg) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // errorCode and errorMsg are carried as strings, and either key is absent when
                    // the bridge passes null.
                    jsonObject.put("status", "onVideoFailed");
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("errorMsg", errorMsg);
                    JSONObject onVideoFailed = new JSONObject();
                    onVideoFailed.put("maxRewardAdsInfo", jsonObject);
                    UnitySendMessage("OnAndroidMessage", onVideoFailed.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用接口加载广告
     */
    public static void loadRewardAd() {
        // This call has no callback of its own, so it sends nothing back to Unity.
        SDKBridge.getInstance().loadRewardAd();
    }

    /**
     * 始终返回true
     * @return true
     */
    public static boolean isRewardAdReady(){
        return true;
    }

    public static void RewardAdFinished(String value) {}

    public static void BannerAdFinished() {}

    public static void InterAdFinished() {}

    public static void RewardAdFailed() {}

    public static void InterAdFailed() {}

    public static void BannerAdFailed() {}

    public static void RewardAdStartPlayFailed() {}

    public static void StoreReview() {}

    public static void Track(String key, String key1){}

    public static void Track(String key, JSONObject value){}

    public static void InitByteDance(String apiKey, String appId){}

    public static void RePlayAd(){}

    public static void ResetShowRewardAd() {}
}
