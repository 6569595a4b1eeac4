/** Stand-in for Google UMP's ConsentForm in this project: only holds the dismissed listener. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
