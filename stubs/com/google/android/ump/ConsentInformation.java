/**
 * Stand-in for Google UMP's ConsentInformation in this project: info updates always succeed, and whether
 * consent was obtained is kept in the app's SharedPreferences ("ump_consent"), so it lasts until reset().
 * Logs under the tag "UMP".
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    static final String TAG = "UMP";
    private static final String PREFS = "ump_consent";
    private static final String KEY_CONSENT_OBTAINED = "consent_obtained";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * Ignores params and never calls failureListener.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        Log.i(TAG, "requestConsentInfoUpdate");
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    /**
     * True only once the stub form has run; the real canRequestAds is also true where consent is
     * not required.
     */
    public boolean canRequestAds() {
        return isConsentObtained();
    }

    public void reset() {
        Log.i(TAG, "reset");
        prefs().edit().clear().commit();
    }

    boolean isConsentObtained() {
        return prefs().getBoolean(KEY_CONSENT_OBTAINED, false);
    }

    void setConsentObtained() {
        prefs().edit().putBoolean(KEY_CONSENT_OBTAINED, true).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
