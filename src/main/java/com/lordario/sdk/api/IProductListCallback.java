/*
 * Receives fetched product details keyed by string, or an error message when the product pull
 * fails.
 */
package com.lordario.sdk.api;

import com.android.billingclient.api.ProductDetails;

import java.util.Map;

/**
 * @ Description  :拉起商品数据的回调
 */
public interface IProductListCallback {
    void onPullProductInfoResult(Map<String, ProductDetails> productDetails);
    void onPullProductsFailed(String errMsg);
}
