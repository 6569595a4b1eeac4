/** Stand-in for TopOn (AnyThink)'s ATSDK in this project: logs initialisation and settings under the tag "TopOn". */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public final class ATSDK {
    private static final String TAG = "TopOn";

    private ATSDK() {
    }

    /**
     * Only logs; the real ATSDK.init initialises the SDK.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId + " " + appKey);
    }

    public static String getSDKVersionName() {
        return "6.3.10";
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }
}
