/** Stand-in for Google Play Billing's Purchase in this project: the purchase JSON, its signature and token. */
package com.android.billingclient.api;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    /**
     * Takes the token separately; the real Purchase reads it from the JSON.
     */
    Purchase(String originalJson, String signature, String purchaseToken) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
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
}
