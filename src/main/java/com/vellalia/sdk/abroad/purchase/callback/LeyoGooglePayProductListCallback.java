/*
 * Reports the result of a product details query: the ProductDetails list, or an error message.
 */
package com.vellalia.sdk.abroad.purchase.callback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface LeyoGooglePayProductListCallback {
    void onSuccess(List<ProductDetails> productDetailsList);

    void onFailed(String errorMsg);
}
