/*
 * Gathers ad consent through Google's User Messaging Platform and reports to one callback when the
 * flow ends. gatherConsent stores the activity and callback in shared fields and requests a
 * consent info update. On success, loadForm shows the form if one is required. Every path ends in
 * handleCallback, whose atomic flag lets only the first completion reach the callback. A new
 * gatherConsent call resets that flag and overwrites the shared fields, so overlapping runs share
 * one callback slot.
 */
package com.vellalia.sdk.abroad.cmp;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.vellalia.sdk.abroad.cmp.callback.LeyoConsentGatheringCallback;
import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class LeyoGoogleCMP {

    private static volatile LeyoGoogleCMP instance;
    private Activity mActivity;
    private ConsentInformation mConsentInformation;
    private LeyoConsentGatheringCallback mLeyoConsentGatheringCallback;
    /**
     * Set by the first handleCallback of a run and cleared at the start of each gatherConsent, so
     * the callback fires at most once per run.
     */
    private final AtomicBoolean isHandleCallback = new AtomicBoolean(false);

    public static LeyoGoogleCMP getInstance() {
        if (null == instance) {
            synchronized (LeyoGoogleCMP.class) {
                if (null == instance) {
                    instance = new LeyoGoogleCMP();
                }
            }
        }
        return instance;
    }

    public void gatherConsent(Activity activity, LeyoConsentParam param, LeyoConsentGatheringCallback callback) {
        mActivity = activity;
        mLeyoConsentGatheringCallback = callback;
        // Cleared before the request is sent so that a finished earlier run cannot suppress this
        // run's callback.
        isHandleCallback.set(false);

        // 设置同意请求参数
        ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();

        // Normal devices only mark the user as not under the age of consent. Test devices instead
        // get debug settings that treat the device as located in the EEA and register each hashed
        // id, so the form can be shown on demand.
        if (!param.isTestDevice) { //非测试设备
            paramsBuilder.setTagForUnderAgeOfConsent(false);
        } else { //测试设备
            ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(mActivity);
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
            for (String deviceHashedId : param.testDeviceHashedId) {
                debugSettingsBuilder.addTestDeviceHashedId(deviceHashedId);
            }
            paramsBuilder.setConsentDebugSettings(debugSettingsBuilder.build());
        }

        mConsentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        mConsentInformation.requestConsentInfoUpdate(
                mActivity,
                paramsBuilder.build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        LeyoLogUtil.logI("updateConsentInfomation onConsentInfoUpdateSuccess");
                        loadForm();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        if (null != formError) {
                            LeyoLogUtil.logE("updateConsentInfomation onConsentInfoUpdateFailure errorCode: " + formError.getErrorCode()
                                    + " ,message: " + formError.getMessage());
                        }
                        handleCallback(false);
                    }
                });

        // 检查是否可以请求广告
        if (mConsentInformation.canRequestAds()) {
            // canRequestAds is read right after the request is issued and reflects consent stored
            // earlier, so a returning user completes at once. The later listeners still run, but
            // the flag makes their handleCallback calls no-ops.
            handleCallback(true);
        }
    }

    /**
     * Called only after a successful info update, since the form depends on the updated consent
     * state.
     */
    private void loadForm() {
        //加载并展示表单
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                mActivity,
                new ConsentForm.OnConsentFormDismissedListener() {
                    // Runs when the form is closed, or at once when no form is needed, with a
                    // non-null error if loading or showing failed. canRequestAds is read again
                    // here because the user's choice may have changed it.
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (null != formError) {
                            LeyoLogUtil.logE("loadForm onConsentFormDismissed errorCode: " + formError.getErrorCode()
                                    + " ,message: " + formError.getMessage());
                        }
                        // 判断是否可以加载广告
                        handleCallback(mConsentInformation.canRequestAds());
                    }
                });
    }

    private void handleCallback(boolean isAgreeConsent) {
        // getAndSet is atomic, so two listeners racing on different threads still deliver only one
        // completion.
        if (isHandleCallback.getAndSet(true)) {
            return;
        }

        if (mLeyoConsentGatheringCallback != null) {
            mLeyoConsentGatheringCallback.onConsentGatheringComplete();
        }
    }

    /* 重置GDPR设置 */
    public void resetConsent(Activity activity) {
        // Clears the stored consent for that activity's app through UMP. It does not touch this
        // singleton's fields, and the next gatherConsent will treat the user as undecided.
        UserMessagingPlatform.getConsentInformation(activity).reset();
    }
}
