/**
 * Stand-in for AppsFlyer's AppsFlyerLib in this project: one instance; starting works with any non-empty
 * dev key and fails without one; events are only logged. Logs under the tag "AppsFlyer".
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";

    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        boolean hasKey = devKey != null && !devKey.isEmpty();
        Log.i(TAG, "start " + (hasKey ? "with dev key" : "without dev key"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (hasKey) {
                listener.onSuccess();
            } else {
                listener.onError(41, "No dev key");
            }
        });
    }

    /**
     * Only logs; the real logEvent sends the event to AppsFlyer.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
