/*
 * Starts the native side when Unity's activity is created: first the message bridge to Unity, then
 * device info, then the SDK, whose result is only logged.
 */
package com.lordario.unity;

import static com.lordario.sdk.common.Constant.LEYO_LOGGER_TAG_NAME;

import android.os.Bundle;
import android.util.Log;

import com.lordario.sdk.SDKBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The activity that the Unity game launches: it joins the plug-in to Unity and starts the SDK.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityActivityDelegate.setUnityPlayer(mUnityPlayer);
        // Each plug-in message goes through UnitySendMessage to the Unity object named
        // UGlobalGameObject, calling the given method with a string value.
        new UnityActivityDelegate().init((method, value) -> UnityPlayer.UnitySendMessage("UGlobalGameObject", method, value));
        DeviceInfo.init();
        SDKBridge.getInstance().init(this, (isSuccess, errMsg) ->
                Log.d(LEYO_LOGGER_TAG_NAME, "leyo sdk init result: " + isSuccess + ", errorMsg = " + errMsg));
    }
}
