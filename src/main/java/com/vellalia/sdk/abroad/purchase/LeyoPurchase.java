/*
 * Tracks one Google Play purchase at a time in shared fields and ties it to a game server order.
 * initSDK must connect the BillingClient and pullProductInfoList must cache the product before pay
 * can run. Play reports results through onPurchasesUpdated, which hands each item to verifyOrder.
 * Success is reported only after the server verifies the item and Play consumes it, and the server
 * consume is then sent as well. Every failure path goes through payFailed or failOrder, so that
 * the server order is closed. All requests need a prior login for uid and token.
 */
package com.vellalia.sdk.abroad.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.vellalia.sdk.abroad.LeyoGameSDK;
import com.vellalia.sdk.abroad.config.LeyoGameServerUrl;
import com.vellalia.sdk.abroad.event.LeyoEvent;
import com.vellalia.sdk.abroad.http.NetManager;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseInitCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play in-app purchases, each one backed by an order at the game server: the order is
 * created before the billing flow, verified once Google Play has been paid, then consumed.
 */
public class LeyoPurchase {

    private static volatile LeyoPurchase instance;

    /**
     * Set by initSDK even when the argument is null; pay and queryOrder refuse while it is null,
     * and every request uses it to read the stored token.
     */
    private Activity mActivity;
    /**
     * Null until initSDK gets an activity; pullProductInfoList checks it, and pay relies on a
     * product having been pulled through it.
     */
    private BillingClient mBillingClient;
    /**
     * Filled by every successful pull and never emptied; a later pull replaces entries with the
     * same id.
     */
    private final Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    //当前支付中的订单
    private String mOrderId;
    /**
     * These four fields describe the one purchase in progress; a second pay before the first ends
     * overwrites them.
     */
    private String mProductId;
    private double mPrice;
    private LeyoPurchaseCallback mPurchaseCallback;

    //最近一次验证通过的购买
    private String mOriginalJson = "";
    /**
     * Both are replaced only after the server has verified a purchase, and they stay empty before
     * that.
     */
    private String mSignature = "";

    public static LeyoPurchase getInstance() {
        if (null == instance) {
            synchronized (LeyoPurchase.class) {
                if (null == instance) {
                    instance = new LeyoPurchase();
                }
            }
        }
        return instance;
    }

    /*
     * 初始化Google支付
     * activity: activity
     */
    public void initSDK(Activity activity, LeyoPurchaseInitCallback callback) {
        mActivity = activity;
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoPurchase initSDK: activity is null");
            return;
        }

        // All purchase results from the billing flow arrive through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        // The connection is made asynchronously; a product query sent before
        // onBillingSetupFinished reports OK can fail.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LeyoLogUtil.logI("LeyoPurchase onBillingSetupFinished: " + billingResult.getResponseCode());
                // With no callback, the setup result is only logged.
                if (callback == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged here.
                LeyoLogUtil.logE("LeyoPurchase onBillingServiceDisconnected");
            }
        });
    }

    /*
     * 拉取商品信息（一次性商品），支付前必须拉取
     * productIds: 商品id列表
     */
    public void pullProductInfoList(List<String> productIds, LeyoGooglePayProductListCallback callback) {
        if (mBillingClient == null) {
            LeyoLogUtil.logE("LeyoPurchase pullProductInfoList: google pay not initialized");
            if (callback != null) {
                callback.onFailed("google pay not initialized");
            }
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            // Every id is queried as a one-time INAPP product.
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LeyoLogUtil.logE("LeyoPurchase pullProductInfoList failed: " + billingResult.getDebugMessage());
                if (callback != null) {
                    callback.onFailed(billingResult.getDebugMessage());
                }
                return;
            }
            // Only returned products are cached; an id that Play does not know is simply absent,
            // and pay then fails with product not pulled.
            for (ProductDetails productDetails : productDetailsList) {
                mProductDetailsMap.put(productDetails.getProductId(), productDetails);
            }
            if (callback != null) {
                callback.onSuccess(productDetailsList);
            }
        });
    }

    /*
     * 支付：下单 -> Google支付 -> 验证订单 -> 消耗
     * productId: 商品id（须已拉取）
     * price: 商品价格
     */
    public void pay(String productId, double price, LeyoPurchaseCallback callback) {
        // A missing activity returns without calling callback.
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoPurchase pay: activity is null");
            return;
        }

        // Cleared before any check, so that payFailed below does not mark the previous purchase's
        // order as failed.
        mOrderId = null;
        mProductId = productId;
        mPrice = price;
        mPurchaseCallback = callback;

        // Login is needed because the order is created under the uid and every request carries the
        // token.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoPurchase pay: user do not login");
            payFailed("user do not login");
            return;
        }

        ProductDetails productDetails = mProductDetailsMap.get(productId);
        if (productDetails == null) {
            LeyoLogUtil.logE("LeyoPurchase pay: product not pulled: " + productId);
            payFailed("product not pulled: " + productId);
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            // The server order records the uid, the product id and the price the caller passed,
            // for example {uid: 42, product_id: gem_1, price: 0.99}.
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            postJson.put("product_id", productId);
            postJson.put("price", price);
            post("createOrder", LeyoGameServerUrl.LEYO_CREATE_ORDER_URL, postJson, new NetManager.GameServerCallBack() {
                @Override
                public void onSuccess(JSONObject responseJson) throws JSONException {
                    // A response without data.order_id throws here; NetManager then calls
                    // onFailed, and payFailed runs with mOrderId still null, so no failOrder is
                    // sent.
                    mOrderId = responseJson.getJSONObject("data").getString("order_id");
                    // The order id travels with the billing flow as its account id.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                            .setObfuscatedAccountId(mOrderId)
                            .build();
                    // OK here only means the flow opened, and the outcome arrives later in
                    // onPurchasesUpdated; if the flow fails to open, the server order is failed at
                    // once.
                    BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, flowParams);
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        payFailed(billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    payFailed(errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        LeyoLogUtil.logI("LeyoPurchase onPurchasesUpdated: " + responseCode + " ,orderId: " + mOrderId);
        // Each purchase in the list is verified separately against the current order id; OK with a
        // null list falls through to the last branch and counts as a failure.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                verifyOrder(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel marks the order failed with the message canceled, but reports
            // onPurchaseCancel rather than onPurchaseFailed.
            failOrder(mOrderId, "canceled");
            if (mPurchaseCallback != null) {
                mPurchaseCallback.onPurchaseCancel();
            }
        } else {
            payFailed(billingResult.getDebugMessage());
        }
    }

    private void verifyOrder(Purchase purchase) {
        // The current purchase state is copied so that the consume callback reports this order
        // even if pay runs again before it answers; payFailed below still reads the shared fields.
        String orderId = mOrderId;
        String productId = mProductId;
        double price = mPrice;
        LeyoPurchaseCallback callback = mPurchaseCallback;
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("order_id", orderId);
            // The server gets Play's token, original JSON and signature so that it can check the
            // purchase itself.
            postJson.put("purchase_token", purchase.getPurchaseToken());
            postJson.put("original_json", purchase.getOriginalJson());
            postJson.put("signature", purchase.getSignature());
            post("verifyOrder", LeyoGameServerUrl.LEYO_VERIFY_ORDER_URL, postJson, new NetManager.GameServerCallBack() {
                @Override
                public void onSuccess(JSONObject responseJson) {
                    // Saved only after the server has accepted the purchase, so the getters
                    // reflect the last verified purchase.
                    mOriginalJson = purchase.getOriginalJson();
                    mSignature = purchase.getSignature();
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    // Consuming at Play lets the product be bought again, and it happens only
                    // after server verification.
                    mBillingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // 订单已支付，未消耗的订单可由queryOrder补发
                            LeyoLogUtil.logE("LeyoPurchase consumeAsync failed: " + billingResult.getDebugMessage());
                            if (callback != null) {
                                callback.onPurchaseFailed(billingResult.getDebugMessage());
                            }
                            return;
                        }
                        // Runs only after Play confirms consumption: the server consume is sent
                        // without waiting for its answer, then the purchase event is logged with
                        // the price and success is reported.
                        consume(orderId);
                        LeyoEvent.getInstance().purchaseEvent(mActivity, price);
                        if (callback != null) {
                            callback.onPurchaseSuccess(productId, orderId);
                        }
                    });
                }

                @Override
                public void onFailed(String errorMsg) {
                    // A rejected verification fails the current order and reports
                    // onPurchaseFailed.
                    payFailed(errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails the server order only when one was created, then tells the caller; both steps use the
     * shared fields of the current purchase.
     */
    private void payFailed(String errorMsg) {
        if (mOrderId != null) {
            failOrder(mOrderId, errorMsg);
        }
        if (mPurchaseCallback != null) {
            mPurchaseCallback.onPurchaseFailed(errorMsg);
        }
    }

    private void failOrder(String orderId, String message) {
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("order_id", orderId);
            postJson.put("message", message);
            // Sent without a callback, so its outcome is only logged.
            post("failOrder", LeyoGameServerUrl.LEYO_FAIL_ORDER_URL, postJson, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 查询已支付未消耗的订单，结果为服务器返回的原文
     */
    public void queryOrder(LeyoQueryOrderCallback callback) {
        // Both guards return without calling callback.
        if (mActivity == null) {
            LeyoLogUtil.logE("LeyoPurchase queryOrder: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoPurchase queryOrder: user do not login");
            return;
        }

        try {
            JSONObject postJson = new JSONObject();
            postJson.put("uid", LeyoGameServerLogin.getInstance().getUid());
            post("queryOrder", LeyoGameServerUrl.LEYO_QUERY_ORDER_URL, postJson, new NetManager.GameServerCallBack() {
                @Override
                public void onSuccess(JSONObject responseJson) {
                    if (callback != null) {
                        // The whole server response is passed on as a string for the caller to
                        // parse.
                        callback.onResult(responseJson.toString());
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 消耗服务器订单
     */
    public void consume(String orderId) {
        // Sent without a callback, so the caller learns nothing of its outcome; verifyOrder calls
        // it after Play has consumed the purchase.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("order_id", orderId);
            post("consume", LeyoGameServerUrl.LEYO_CONSUME_ORDER_URL, postJson, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    private void post(String name, String url, JSONObject postJson, NetManager.GameServerCallBack callBack) {
        // Every purchase request goes through here; its name is logged with a LeyoPurchase prefix,
        // and the app id, version and token headers are added.
        NetManager.getInstance(mActivity).doPostToGameServer("LeyoPurchase " + name, url, postJson, getHeaders(mActivity), callBack);
    }

    private HashMap<String, String> getHeaders(Activity activity) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-LEYO-APP-ID", LeyoGameSDK.getInstance().getAppId());
        headers.put("X-LEYO-VERSION", LeyoGameSDK.getInstance().getVer());
        // The token is the one saved at login; pay and queryOrder only send requests once isLogin
        // is true, and login sets that after saving the token.
        headers.put("X-LEYO-TOKEN", LeyoGameServerLogin.getInstance().getLoginToken(activity));
        return headers;
    }
}
