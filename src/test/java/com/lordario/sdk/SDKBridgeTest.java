/*
 * Robolectric tests of the Unity bridge against a local test server, covering login, cloud game
 * data, redeem codes, common configs and init without an activity. Each call goes through
 * UnityActivityDelegate. Each answer is read as JSON with awaitUnity under the key the bridge
 * reports with, and server.received shows the requests the server got. Game data and the redeem
 * code switch depend on login, so those tests log in before the steps that need it.
 */
package com.lordario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordario.sdk.common.Constant;
import com.lordario.sdk.googlePay.GooglePayManager;
import com.lordario.unity.MainActivity;
import com.lordario.unity.PluginTestBase;
import com.lordario.unity.UnityActivityDelegate;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;

import org.json.JSONObject;
import org.junit.Test;

public class SDKBridgeTest extends PluginTestBase {

    @Test
    public void loginGivesTheUserAndKeepsItForTheNextLogin() throws Exception {
        MainActivity activity = launch();

        UnityActivityDelegate.login(0);
        JSONObject first = awaitUnity("loginInfo");
        String userId = first.getString("login_user_id");
        assertTrue(first.getLong("server_time") > 0);
        assertEquals(0, first.getInt("isBan"));
        // The returned user id, and a non-empty token, are also kept by LeyoGameServerLogin for
        // this activity.
        assertEquals(userId, LeyoGameServerLogin.getInstance().getLoginUserId(activity));
        assertFalse(LeyoGameServerLogin.getInstance().getLoginToken(activity).isEmpty());

        UnityActivityDelegate.login(0);
        assertEquals(userId, awaitUnity("loginInfo").getString("login_user_id"));
        // Index 1 is the second token request, and it carries the user id from the first login, so
        // the stored id is sent back.
        assertEquals(userId, server.received("/api/v1.index/token").get(1).getString("user_id"));
    }

    @Test
    public void loginWithTheGameServerDownGivesItsErrorCode() throws Exception {
        launch();
        // Stopping the server after launch makes the login request fail.
        server.stop();

        UnityActivityDelegate.login(0);
        JSONObject loginInfo = awaitUnity("loginInfo");
        // The failed login answer carries an error code but no user id.
        assertFalse(loginInfo.getString("login_error_code").isEmpty());
        assertFalse(loginInfo.has("login_user_id"));
    }

    @Test
    public void gameDataIsSavedReadAndDeletedUnderItsKey() throws Exception {
        launch();
        UnityActivityDelegate.requestGameData("slot1");
        JSONObject beforeLogin = awaitUnity("requestGameDataInfo");
        // Game data calls made before login fail with a fixed message.
        assertFalse(beforeLogin.getBoolean("result"));
        assertEquals("user do not login", beforeLogin.getString("errorMsg"));

        UnityActivityDelegate.login(0);
        awaitUnity("loginInfo");
        String save = "{\"room\":\"bedroom\",\"coins\":120}";
        UnityActivityDelegate.uploadGameData("slot1", save);
        JSONObject upload = awaitUnity("uploadGameDataInfo");
        assertTrue(upload.getBoolean("result"));
        // The userId field of the answer echoes the key, slot1, not the logged-in user.
        assertEquals("slot1", upload.getString("userId"));

        UnityActivityDelegate.requestGameData("slot1");
        JSONObject request = awaitUnity("requestGameDataInfo");
        assertTrue(request.getBoolean("result"));
        assertEquals("slot1", request.getString("userId"));
        // The saved text comes back unchanged.
        assertEquals(save, request.getString("data"));

        UnityActivityDelegate.deleteGameData("slot1");
        JSONObject delete = awaitUnity("deleteGameDataInfo");
        assertTrue(delete.getBoolean("result"));
        assertEquals("slot1", delete.getString("userId"));

        UnityActivityDelegate.requestGameData("slot1");
        JSONObject afterDelete = awaitUnity("requestGameDataInfo");
        assertFalse(afterDelete.getBoolean("result"));
        // After deletion the same key fails, with a non-empty message.
        assertFalse(afterDelete.getString("errorMsg").isEmpty());

        // An empty string is refused as if no data had been given.
        UnityActivityDelegate.uploadGameData("slot1", "");
        assertEquals("data is null", awaitUnity("uploadGameDataInfo").getString("errorMsg"));
    }

    @Test
    public void redeemCodeSwitchAndCodesComeFromTheServer() throws Exception {
        launch();
        UnityActivityDelegate.redeemCodeSwitch();
        // Before login the switch reads 0; after login the server's value, 1, is returned.
        assertEquals(0, awaitUnity("redeemCodeSwitchInfo").getInt("isOpen"));

        UnityActivityDelegate.login(0);
        awaitUnity("loginInfo");
        UnityActivityDelegate.redeemCodeSwitch();
        assertEquals(1, awaitUnity("redeemCodeSwitchInfo").getInt("isOpen"));

        UnityActivityDelegate.useRedeemCode("DECOR2026");
        JSONObject used = awaitUnity("useRedeemCodeInfo");
        assertTrue(used.getBoolean("result"));
        assertEquals("{\"diamond\":100}", used.getString("data"));

        // Each code works once, and a second use is refused with its own message.
        UnityActivityDelegate.useRedeemCode("DECOR2026");
        JSONObject again = awaitUnity("useRedeemCodeInfo");
        assertFalse(again.getBoolean("result"));
        assertEquals("redeem code already used", again.getString("errorMsg"));

        UnityActivityDelegate.useRedeemCode("NO-SUCH-CODE");
        JSONObject unknown = awaitUnity("useRedeemCodeInfo");
        assertFalse(unknown.getBoolean("result"));
        assertEquals("redeem code does not exist", unknown.getString("errorMsg"));
    }

    @Test
    public void commonConfigsAreThePlatformsSignedFields() throws Exception {
        launch();

        // The platform name picks the server's config entry, and an empty user id is accepted.
        UnityActivityDelegate.getCommonConfigs("android", "");
        JSONObject configs = awaitUnity("commonConfigsInfo");
        assertEquals("{\"ad_interval\":60,\"show_rate\":1}", configs.getString("json"));
        assertEquals("Welcome to Dreamy Decor on Android!", configs.getString("information"));
        assertEquals("support@example.com", configs.getString("email"));
        assertEquals("10000001", configs.getString("qq"));

        // With a user id the sign covers it too.
        UnityActivityDelegate.getCommonConfigs("ios", "ly0042");
        // The ios entry has a different qq value, 10000002.
        assertEquals("10000002", awaitUnity("commonConfigsInfo").getString("qq"));

        // A platform with no entry gives the server's error message and no json field.
        UnityActivityDelegate.getCommonConfigs("windows", "");
        JSONObject unknown = awaitUnity("commonConfigsInfo");
        assertEquals("参数未配置!!!", unknown.getString("errorMsg"));
        assertFalse(unknown.has("json"));
    }

    @Test
    public void initWithoutAnActivityFailsAndStartsNothing() {
        String[] answer = new String[1];
        // Both callback values are joined into one string, so a single assertion checks them.
        SDKBridge.getInstance().init(null, (isSuccess, errMsg) -> answer[0] = isSuccess + " " + errMsg);
        idle();

        // With no activity, init fails with the constant and starts nothing: billing is not
        // initialized, and the Billing, UMP and AppsFlyer logs stay empty.
        assertEquals("false " + Constant.LEYO_SDK_INITIAL_FAILED, answer[0]);
        assertFalse(GooglePayManager.m_initialized);
        assertTrue(logs("Billing").isEmpty());
        assertTrue(logs("UMP").isEmpty());
        assertTrue(logs("AppsFlyer").isEmpty());
    }
}
