/*
 * Checks what launching alone sets up: the Google Pay init answer sent to Unity, the SDKUtil
 * message proxy, the clipboard round trip, and the udid built from ANDROID_ID and Build.SERIAL.
 */
package com.lordario.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.drabelia.unity.SDKUtil;

import org.junit.Test;

public class StartUpTest extends PluginTestBase {

    @Test
    public void launchingInitialisesGooglePayAndTheUnityProxy() throws Exception {
        launch();

        assertTrue(awaitUnity("googlePayInitInfo").getBoolean("result"));
        assertTrue(SDKUtil.UnitySendMessageProxy("OnProxyMessage", "hello"));
        assertTrue(logs("Unity").contains("UnitySendMessage UGlobalGameObject.OnProxyMessage hello"));
    }

    @Test
    public void clipboardGivesBackTheCopiedTextOrTheTextNull() {
        launch();

        // With nothing copied, the answer is the four-letter text "null", not a Java null.
        assertEquals("null", UnityActivityDelegate.pasteTextFromClipboard());
        UnityActivityDelegate.copyTextToClipboard("invite code 42");
        assertEquals("invite code 42", UnityActivityDelegate.pasteTextFromClipboard());
    }

    @Test
    public void sysUdidIsAndroidIdFollowedBySerial() {
        MainActivity activity = launch();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // init runs after ANDROID_ID is set, so it picks up that value.
        DeviceInfo.init();

        assertEquals("9774d56d682e549c" + Build.SERIAL, UnityActivityDelegate.getSysUdid());
    }
}
