/**
 * Stand-in for Google UMP's UserMessagingPlatform in this project: hands out the ConsentInformation and,
 * when consent is still missing, "shows" the consent form, which the user answers with consent.
 * Logs under the tag "UMP".
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        return new ConsentInformation(app != null ? app : context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.isConsentObtained()) {
            Log.i(ConsentInformation.TAG, "consent form not required");
        } else {
            Log.i(ConsentInformation.TAG, "consent form shown, user gave consent");
            info.setConsentObtained();
        }
        // Always passes a null FormError; the real UMP can pass one when loading or showing the
        // form fails.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
