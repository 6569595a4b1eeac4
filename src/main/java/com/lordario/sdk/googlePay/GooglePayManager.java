/*
 * Wraps the LeyoPurchase singleton for in-app payments and passes its asynchronous results on to
 * the caller's callback interfaces. init must succeed first. Its success callback sets the static
 * m_initialized flag, which getProductList checks, and sends an init message to Unity through
 * reflection. getProductList caches each product's micro-unit price and the currency code, and pay
 * reads that cache on success to report the purchase amount to FacebookManager. queryOrder parses
 * pending orders, consumes each one and reports it, while getSignature and getOriginJson read the
 * latest purchase data straight from LeyoPurchase.
 */
package com.lordario.sdk.googlePay;

import static com.lordario.sdk.common.Constant.LEYO_GOOGLE_PAY_CANCELED;
import static com.lordario.sdk.common.Constant.LEYO_GOOGLE_PAY_NOT_INITIALIZED;
import static com.lordario.sdk.common.Constant.LEYO_LOGGER_TAG_NAME;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.lordario.sdk.api.IProductListCallback;
import com.lordario.sdk.api.IPurchaseCallback;
import com.lordario.sdk.api.IQueryOrderCallback;
import com.lordario.sdk.facebook.FacebookManager;
import com.vellalia.sdk.abroad.purchase.LeyoPurchase;
import com.vellalia.sdk.abroad.purchase.callback.LeyoGooglePayProductListCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoPurchaseInitCallback;
import com.vellalia.sdk.abroad.purchase.callback.LeyoQueryOrderCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {
    /**
     * Lazily created singleton; getInstance is the only place that assigns it.
     */
    private static GooglePayManager m_Inst = null;
    /**
     * Set true only by init's success callback and false by its failure callback; getProductList
     * refuses to run while it is false. It is static, so every instance shares it.
     */
    public static boolean m_initialized;

    private Activity m_activity;

    //microPriceMap records every production's micro amount price
    private Map<String,Long> m_product_microPrice = new HashMap<>();
    /**
     * Each product in a successful pull overwrites this, so it holds the last item's currency
     * code, which pay reports alongside whichever cached price it looks up.
     */
    private String m_currency;
    public static GooglePayManager getInstance()
    {
        // Created on the first call; later calls return the same object.
        if(GooglePayManager.m_Inst == null)
        {
            GooglePayManager.m_Inst = new GooglePayManager();
        }
        return GooglePayManager.m_Inst;
    }

    public void init(Activity activity){

        // Kept so pay's success path can pass it to FacebookManager.getInstance.
        m_activity = activity;
        LeyoPurchase.getInstance().initSDK(m_activity, new LeyoPurchaseInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay init success");
                // The flag is set before initCallback, so by the time Unity is told,
                // getProductList already accepts requests.
                m_initialized = true;
                initCallback(true);
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay init failed, errorMsg = " + errorMsg);
                // On failure no message goes to Unity; only the flag is cleared and the error
                // logged.
                m_initialized = false;
            }
        });
    }

    /**
     * pull product list
     * @param productIdList
     * @param productListCallback
     */
    public void getProductList(List<String> productIdList, IProductListCallback productListCallback) {
        Log.d(LEYO_LOGGER_TAG_NAME, "Leyo sdk start getProductList, productList = " + productIdList.toString());
        // Fails at once with LEYO_GOOGLE_PAY_NOT_INITIALIZED until init has succeeded, and
        // LeyoPurchase is not called in that case.
        if (!m_initialized) {
            productListCallback.onPullProductsFailed(LEYO_GOOGLE_PAY_NOT_INITIALIZED);
            return;
        }
        LeyoPurchase.getInstance().pullProductInfoList(productIdList, new LeyoGooglePayProductListCallback() {
            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay get productList success");
                if (productDetailsList != null) {
                    try {
                        // The cache is cleared only when a non-null list arrives, so a failed pull
                        // keeps the prices from the previous successful one.
                        m_product_microPrice.clear();
                        Map<String, ProductDetails> productInfoMap = new HashMap<>();
                        for (ProductDetails item : productDetailsList) {
                            Log.d(LEYO_LOGGER_TAG_NAME, "Leyo sdk getProductList finished, productId = "
                                    + item.getProductId() + " formatterPrice = "
                                    + item.getOneTimePurchaseOfferDetails().getFormattedPrice() + " currencyCode = "
                                    + item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            productInfoMap.put(item.getProductId(), item);
                            m_currency = item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            String productId = item.getProductId();
                            // Micros are millionths of the currency unit, so a price of 0.99 is
                            // stored as 990000.
                            long microAmountPrice = item.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                            m_product_microPrice.put(productId,microAmountPrice);
                        }
                        // The map is keyed by product ID, so if an ID appears twice in the list
                        // the last entry wins.
                        productListCallback.onPullProductInfoResult(productInfoMap);
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay get productList failed, error: " + errorMsg);
                productListCallback.onPullProductsFailed(errorMsg);
            }
        });
    }

    /**
     * productId and price go straight to LeyoPurchase.pay, and outcomes map to the three
     * IPurchaseCallback methods. Failure and cancel report the requested productId rather than one
     * returned by the SDK.
     */
    public void pay(String productId, double price, IPurchaseCallback purchaseCallback) {
        Log.d(LEYO_LOGGER_TAG_NAME, "start pay ,productId = " + productId + " price = " + price);
        LeyoPurchase.getInstance().pay(productId, price, new LeyoPurchaseCallback() {
            @Override
            public void onPurchaseSuccess(String purchasedProductId, String orderId) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay success, productId = " + purchasedProductId + " orderId = " + orderId);
                // Signature and original JSON are read from LeyoPurchase at this moment, after the
                // SDK reported success, and handed over together with the order ID.
                purchaseCallback.onSuccess(purchasedProductId,orderId,getSignature(),getOriginJson());
                try {
                    // Reporting to FacebookManager runs after the caller's callback, and
                    // exceptions here are caught, so they cannot undo the delivered result. The
                    // price comes from the last getProductList cache, so a product never pulled is
                    // only logged.
                    Long microAmountPrice = m_product_microPrice.get(purchasedProductId);
                    if (microAmountPrice != null) {
                        FacebookManager.getInstance(m_activity).logPurchase(microAmountPrice, m_currency);
                    }
                    else {
                        Log.d(LEYO_LOGGER_TAG_NAME, "could not get microAmountPrice from m_product_microPrice hashMap");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPurchaseFailed(String errorMsg) {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay failed, errorMsg = " + errorMsg);
                purchaseCallback.onFailed(productId,errorMsg);
            }

            @Override
            public void onPurchaseCancel() {
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo google pay canceled");
                // Cancel is reported with the fixed LEYO_GOOGLE_PAY_CANCELED message.
                purchaseCallback.onCancel(productId,LEYO_GOOGLE_PAY_CANCELED);
            }
        });
    }

    /**
     * The callback runs once per entry of the returned data array, so an empty array produces no
     * callback at all.
     */
    public void queryOrder(IQueryOrderCallback queryOrderCallback){

        Log.d(LEYO_LOGGER_TAG_NAME, "Leyo sdk start queryOrder");
        LeyoPurchase.getInstance().queryOrder(new LeyoQueryOrderCallback() {
            @Override
            public void onResult(String result) {
                Log.d(LEYO_LOGGER_TAG_NAME, "Leyo sdk queryOrder finished, data = " + result);
                try {
                    // Expects an object with a data array whose entries carry product_id,
                    // order_id, amount and sign as strings.
                    JSONObject resultJson  = new JSONObject(result);
                    JSONArray data = resultJson.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        String productId = data.getJSONObject(i).getString("product_id");
                        String orderId = data.getJSONObject(i).getString("order_id");
                        String amount = data.getJSONObject(i).getString("amount");
                        String sign = data.getJSONObject(i).getString("sign");
                        // Each order is consumed before it is reported. A JSONException on entry i
                        // stops the loop, leaving the entries before i consumed and reported and
                        // the rest untouched.
                        consume(orderId);
                        // The success flag passed here is always true.
                        queryOrderCallback.onQueryOrderResult(true,productId,orderId,amount,sign);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void consume(String orderId) {

        Log.d(LEYO_LOGGER_TAG_NAME, "Leyo sdk start consume, orderId = " + orderId);
        LeyoPurchase.getInstance().consume(orderId);
    }


    public String getOriginJson() {
        // Read from LeyoPurchase on every call; this class caches nothing here.
        return LeyoPurchase.getInstance().getOriginalJson();
    }

    public String getSignature() {
        return LeyoPurchase.getInstance().getSignature();
    }


    /**
     * For result true this builds {"googlePayInitInfo":{"result":true}} and delivers it to the
     * OnAndroidMessage method of UGlobalGameObject.
     */
    private static void initCallback(boolean result){
        try{
            JSONObject detailJson = new JSONObject();
            detailJson.put("result", result);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("googlePayInitInfo",detailJson);
            GooglePayManager.UnitySendMessage("OnAndroidMessage", jsonObj.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Calls UnityPlayer.UnitySendMessage through reflection, so this class has no compile-time
     * Unity dependency, and the target object is fixed to UGlobalGameObject. Returns false if the
     * class or method is missing or the call throws, true otherwise.
     */
    public static boolean UnitySendMessage(String methodName, String message) {
        try
        {
            Class<?> unityClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendmethod = unityClass.getMethod("UnitySendMessage",
                    String.class, String.class, String.class);
            // UnitySendMessage is static, so Method.invoke ignores the receiver argument.
            sendmethod.invoke(unityClass, "UGlobalGameObject", methodName, message);
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
        catch (NoSuchMethodException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown inside UnitySendMessage itself.
            return false;
        }
    }

    }
