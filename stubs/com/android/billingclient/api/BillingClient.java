/**
 * Stand-in for Google Play Billing's BillingClient in this project: connects at once, answers product
 * queries from billing-catalogue.json, and runs purchase flows that are cancelled unless a test asked the
 * next one to pay. Everything it is asked is logged under the tag "Billing".
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final String TAG = "Billing";

    private static boolean payNext;
    private static int orderCounter;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** The test's own hook, not part of the real API: the next launched purchase flow pays. */
    public static void payNextFlow() {
        payNext = true;
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        // Setup always ends OK here and onBillingServiceDisconnected is never called. In Google
        // Play Billing, by contrast, binding to the Play Store service can fail or drop.
        post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<String> askedIds = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList()) {
            askedIds.add(product.productId());
        }
        Log.i(TAG, "queryProductDetailsAsync " + askedIds);
        JSONObject catalogue = readCatalogue();
        String currency = catalogue.optString("currency", "USD");
        JSONObject prices = catalogue.optJSONObject("products");
        List<ProductDetails> found = new ArrayList<>();
        for (String id : askedIds) {
            // Product type is ignored here, unlike the real client, which answers only with
            // products of the type asked for.
            if (id != null && prices != null && prices.has(id)) {
                BigDecimal price = BigDecimal.valueOf(prices.optDouble(id));
                found.add(new ProductDetails(id, price, currency));
            }
        }
        post(() -> listener.onProductDetailsResponse(ok(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = null;
        List<BillingFlowParams.ProductDetailsParams> list = params.productDetailsParamsList();
        if (!list.isEmpty() && list.get(0).productDetails() != null) {
            productId = list.get(0).productDetails().getProductId();
        }
        String accountId = params.obfuscatedAccountId();
        Log.i(TAG, "launchBillingFlow " + productId + " obfuscatedAccountId=" + accountId);

        // Returns OK at once without showing any purchase screen, whereas the real client shows
        // Google Play's purchase dialog.
        boolean pays = payNext;
        payNext = false;
        if (pays) {
            Purchase purchase = newPurchase(activity.getPackageName(), productId, accountId);
            Log.i(TAG, "purchase paid " + purchase.getOriginalJson());
            post(() -> {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(ok(), List.of(purchase));
                }
            });
        } else {
            Log.i(TAG, "purchase canceled");
            post(() -> {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken();
        Log.i(TAG, "consumeAsync " + token);
        post(() -> listener.onConsumeResponse(ok(), token));
    }

    private static Purchase newPurchase(String packageName, String productId, String accountId) {
        orderCounter++;
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + String.format(Locale.ROOT, "%04d-%04d-%04d-%05d", 3300, 0, 0, orderCounter));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("obfuscatedAccountId", accountId);
            json.put("quantity", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String originalJson = json.toString();
        String signature;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(originalJson.getBytes(StandardCharsets.UTF_8));
            // A Base64 SHA-256 digest of the JSON, not the RSA signature that Google Play makes,
            // so a check against the app's public key fails.
            signature = Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(originalJson, signature, token);
    }

    private static JSONObject readCatalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalogue.json")) {
            if (in == null) {
                throw new IllegalStateException("billing-catalogue.json not on the class path");
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read billing-catalogue.json", e);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A null listener is accepted here; the real builder throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }
}
