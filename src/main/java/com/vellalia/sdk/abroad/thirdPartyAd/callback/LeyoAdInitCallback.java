/*
 * Signals that ad SDK setup finished; LeyoMax calls it from initializeSdk.
 */
package com.vellalia.sdk.abroad.thirdPartyAd.callback;

public interface LeyoAdInitCallback {
    void onInitialized();
}
