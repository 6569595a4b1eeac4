/** Stand-in for Google Play Billing's Purchase in this project: the purchase JSON, its signature, token and products. */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    private final List<String> products;

    Purchase(String originalJson, String signature, String purchaseToken, List<String> products) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
        this.products = List.copyOf(products);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }
}
