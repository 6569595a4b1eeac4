/*
 * Static shortcuts to android.util.Log at info, error and verbose levels.
 */
package com.vellalia.sdk.abroad.utils;

import android.util.Log;

/**
 * The Leyo SDK's log, all under one tag.
 */
public class LeyoLogUtil {

    /**
     * Filter logcat by this tag to see every message.
     */
    public static final String TAG = "LeyoSDK";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }
}
