/** Stand-in for Facebook's AppEventsLogger in this project: logs each app event and purchase under the tag "Facebook". */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;
import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    /**
     * Only logs; the real logger sends the purchase to Facebook.
     */
    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i(TAG, "logPurchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
