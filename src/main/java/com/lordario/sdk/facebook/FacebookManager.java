/*
 * Wraps Facebook's AppEventsLogger to record named events and purchases. The activity is static
 * and kept only from the first getInstance call. The constructor builds the logger from that
 * activity, so the first argument fixes the logger's context. init does nothing.
 */
package com.lordario.sdk.facebook;

import static com.lordario.sdk.common.Constant.LEYO_LOGGER_TAG_NAME;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookManager {

    private static Activity m_activity;
    private static FacebookManager m_inst;

    /**
     * Uses the static m_activity, which getInstance sets before it constructs the instance.
     */
    public FacebookManager() {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(m_activity);
        }
    }

    public static FacebookManager getInstance(Activity mActivity){
        if (FacebookManager.m_activity == null){
            FacebookManager.m_activity = mActivity;
        }
        if(m_inst==null){
            m_inst = new FacebookManager();
        }
        return m_inst;
    }

    public void init(Activity mActivity)
    {

    }

    private AppEventsLogger logger;

    /**
     * Silently ignores null or empty event names.
     */
    public void logEvent(String eventName) {
        if (TextUtils.isEmpty(eventName))
            return;

        logger.logEvent(eventName);
    }


    /**
     * Skips an empty currency or a non-positive amount. Amounts are in micro-units, e.g. 1990000
     * becomes 1990000 / 1000.0 / 1000 = 1.99. Currency.getInstance throws IllegalArgumentException
     * for a code that is not a valid ISO 4217 code.
     */
    public void logPurchase(long amountPriceMicro, String currency) {
        if (TextUtils.isEmpty(currency))
            return;
        if (amountPriceMicro <= 0)
            return;

        Log.d(LEYO_LOGGER_TAG_NAME, "FacebookManager start log purchase event, amountPriceMicro = " + amountPriceMicro + " currency = " + currency);
        double value = amountPriceMicro / 1000.0 / 1000;
        BigDecimal price = BigDecimal.valueOf(value);
        Currency currencyUnit = Currency.getInstance(currency);
        logger.logPurchase(price, currencyUnit);
    }
}
