/** Stand-in for AppLovin MAX's AppLovinSdkSettings in this project: logs the verbose-logging setting under "AppLovin". */
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {

    AppLovinSdkSettings() {
    }

    /**
     * Only logs; the real setting turns on the SDK's verbose logging.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        Log.i(AppLovinSdk.TAG, "setVerboseLogging " + verboseLogging);
    }
}
