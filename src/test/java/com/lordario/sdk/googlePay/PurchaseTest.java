/*
 * Robolectric tests of Google Play purchases through the Unity bridge and the test server,
 * covering product prices, a canceled flow, a paid flow and delivery of a paid order by query. A
 * flow ends canceled unless BillingClient.payNextFlow was called before it. server.orderState
 * shows the state the server holds for an order. A product has to be pulled with getProductList
 * before pay accepts it.
 */
package com.lordario.sdk.googlePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.lordario.unity.PluginTestBase;
import com.lordario.unity.UnityActivityDelegate;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;

import org.json.JSONObject;
import org.junit.Test;

public class PurchaseTest extends PluginTestBase {

    private void pullProducts() throws Exception {
        launchAndLogin();
        // Product ids go as the keys of a JSON object, with empty values.
        UnityActivityDelegate.getProductList("{\"dd_gems_small\":\"\",\"dd_gems_large\":\"\"}");
    }

    @Test
    public void productListGivesEachFormattedPrice() throws Exception {
        UnityActivityDelegate.getProductList("{\"dd_gems_small\":\"\"}");
        // Before launch, billing is not set up, so the list request fails at once.
        assertEquals("leyo sdk google pay not initialized", awaitUnity("iap_price").getString("errorMsg"));

        pullProducts();
        JSONObject prices = awaitUnity("iap_price");
        assertEquals("$0.99", prices.getString("dd_gems_small"));
        assertEquals("$19.99", prices.getString("dd_gems_large"));
        // There is exactly one formatted price per requested id and no other field.
        assertEquals(2, prices.length());
    }

    @Test
    public void unpaidFlowIsCanceledAndTheOrderFailed() throws Exception {
        pullProducts();
        awaitUnity("iap_price");
        UnityActivityDelegate.pay("dd_starter_pack", 2.99);
        assertEquals("product not pulled: dd_starter_pack", awaitUnity("purchaseInfo").getString("failMsg"));
        // A product that was not pulled is refused before any order is created on the server.
        assertTrue(server.received("/api/v1.payment/createOrder").isEmpty());

        UnityActivityDelegate.pay("dd_gems_small", 0.99);
        JSONObject purchase = awaitUnity("purchaseInfo");
        assertFalse(purchase.getBoolean("result"));
        assertEquals("dd_gems_small", purchase.getString("productId"));
        // With no paid flow the purchase ends canceled, and the server is told to fail the order
        // made for it.
        assertEquals("canceled", purchase.getString("failMsg"));
        String orderId = awaitServer("/api/v1.payment/failOrder", 1).get(0).getString("order_id");
        assertEquals("failed", server.orderState(orderId));
    }

    @Test
    public void paidFlowIsVerifiedConsumedAndReported() throws Exception {
        pullProducts();
        awaitUnity("iap_price");
        BillingClient.payNextFlow();

        UnityActivityDelegate.pay("dd_gems_large", 19.99);
        JSONObject purchase = awaitUnity("purchaseInfo");
        assertTrue(purchase.getBoolean("result"));
        assertEquals("dd_gems_large", purchase.getString("productId"));
        JSONObject verified = server.received("/api/v1.payment/verifyOrder").get(0);
        String orderId = purchase.getString("orderId");
        // The order id returned to Unity is the one sent to verifyOrder. The signature and
        // original JSON reach Unity under the signture and signtureData keys.
        assertEquals(verified.getString("order_id"), orderId);
        assertEquals(verified.getString("signature"), purchase.getString("signture"));
        assertEquals(verified.getString("original_json"), purchase.getString("signtureData"));
        assertEquals(orderId, new JSONObject(purchase.getString("signtureData")).getString("obfuscatedAccountId"));

        awaitServer("/api/v1.payment/cost", 1);
        // After the cost call the server holds the order as consumed.
        assertEquals("consumed", server.orderState(orderId));
        JSONObject event = awaitServer("/api/v1.user/purchase", 1).get(0);
        assertEquals(LeyoGameServerLogin.getInstance().getUid(), event.getInt("uid"));
        // The purchase event carries the price as text, 19.99, and Facebook logs it in USD.
        assertEquals("19.99", event.getString("amount"));
        assertTrue(logs("Facebook").contains("logPurchase 19.99 USD"));
    }

    @Test
    public void queryOrderDeliversAPaidOrderOnce() throws Exception {
        launchAndLogin();
        // Puts a paid order for the logged-in uid straight on the server, so queryOrder has
        // something to deliver.
        String orderId = server.putPaidOrder(LeyoGameServerLogin.getInstance().getUid(), "dd_gems_medium", 4.99, "c2lnbmVk");

        UnityActivityDelegate.queryOrder();
        JSONObject order = awaitUnity("queryOrderInfo");
        assertTrue(order.getBoolean("result"));
        assertEquals("dd_gems_medium", order.getString("productId"));
        assertEquals(orderId, order.getString("orderId"));
        assertEquals("4.99", order.getString("amount"));
        assertEquals("c2lnbmVk", order.getString("signature"));
        // Delivery is followed by a cost call that consumes the order.
        awaitServer("/api/v1.payment/cost", 1);
        assertEquals("consumed", server.orderState(orderId));

        UnityActivityDelegate.queryOrder();
        // Waits for the second queryOrder request so the check below sees its outcome; the
        // consumed order brings no second message.
        awaitServer("/api/v1.payment/queryOrder", 2);
        idle();
        assertEquals(1, unityMessages("queryOrderInfo").size());
    }
}
