/** Stand-in for Unity's UnityPlayer in this project: remembers the current activity and logs messages sent to the game. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Only logs; real Unity calls that method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
