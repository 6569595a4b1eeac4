/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics in this project: one instance that logs each event
 * with its parameters (sorted key=value pairs) under the tag "Firebase".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.util.StringJoiner;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "Firebase";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only logs; the real logEvent sends the event to Google Analytics.
     */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        StringJoiner pairs = new StringJoiner(", ", "{", "}");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                pairs.add(key + "=" + params.get(key));
            }
        }
        Log.i(TAG, "logEvent " + name + " " + pairs);
    }

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}
