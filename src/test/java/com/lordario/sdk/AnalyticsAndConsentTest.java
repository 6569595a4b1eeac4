/*
 * Robolectric tests that analytics calls made through the Unity delegate reach the AppsFlyer and
 * Firebase logs. They also check that consent is gathered before the ad SDK starts and that it can
 * be reset. Each test launches MainActivity and then reads ShadowLog output or UMP consent state.
 */
package com.lordario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;
import com.lordario.unity.MainActivity;
import com.lordario.unity.PluginTestBase;
import com.lordario.unity.UnityActivityDelegate;
import com.vellalia.sdk.abroad.cmp.LeyoConsentParam;
import com.vellalia.sdk.abroad.cmp.LeyoGoogleCMP;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsAndConsentTest extends PluginTestBase {

    @Test
    public void customEventsReachAppsFlyerAndFirebase() {
        launch();

        UnityActivityDelegate.appsFlyerLoginEvent();
        UnityActivityDelegate.appsFlyerCustomEvent("level_up", "5");
        UnityActivityDelegate.firebaseCustomEvent("shop_open", "home");

        // The login event has no parameters, so its map is empty. A custom event turns its name
        // and value into one entry, e.g. level_up and 5 give {level_up=5}.
        assertTrue(logs("AppsFlyer").contains("logEvent af_login {}"));
        assertTrue(logs("AppsFlyer").contains("logEvent level_up {level_up=5}"));
        assertTrue(logs("Firebase").contains("logEvent shop_open {shop_open=home}"));
    }

    @Test
    public void consentIsGatheredBeforeTheAdsStartAndResetForgetsIt() {
        MainActivity activity = launch();

        // Keeps only the two messages that mark consent and SDK start, in the order they were
        // logged.
        List<String> order = ShadowLog.getLogs().stream().map(item -> item.msg)
                .filter(msg -> msg.equals("consent form shown, user gave consent") || msg.equals("initializeSdk"))
                .collect(Collectors.toList());
        // Matching the exact list also proves each message was logged only once.
        assertTrue(order.toString(), order.equals(List.of("consent form shown, user gave consent", "initializeSdk")));
        assertTrue(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());

        LeyoGoogleCMP.getInstance().resetConsent(activity);
        assertFalse(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
    }

    @Test
    public void gatheringCompletesWhenTheFormIsDismissedWithoutConsent() {
        MainActivity activity = launch();
        LeyoGoogleCMP.getInstance().resetConsent(activity);
        // A one-element array, so the lambda can count completions.
        int[] completed = {0};

        LeyoGoogleCMP.getInstance().gatherConsent(activity, new LeyoConsentParam.Builder().build(), () -> completed[0]++);
        // Consent is gone again before the form is dismissed: ads can't be requested.
        new Handler(Looper.getMainLooper()).post(() -> LeyoGoogleCMP.getInstance().resetConsent(activity));
        // The posted reset runs here, after gathering has begun.
        idle();

        assertFalse(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
        // Completion is reported exactly once even though consent was never given.
        assertEquals(1, completed[0]);
    }
}
