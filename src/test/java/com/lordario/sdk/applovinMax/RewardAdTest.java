/*
 * Robolectric tests of the MAX reward video path through the Unity bridge. They cover the order of
 * status messages sent to Unity, revenue reports to the server and Firebase, number formatting
 * under another locale, no-fill retry timing, and the mediation debugger. Statuses arrive under
 * maxRewardAdsInfo, and ad requests are counted from AppLovin log lines.
 */
package com.lordario.sdk.applovinMax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxRewardedAd;
import com.lordario.unity.MainActivity;
import com.lordario.unity.PluginTestBase;
import com.lordario.unity.UnityActivityDelegate;
import com.vellalia.sdk.abroad.event.LeyoEvent;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class RewardAdTest extends PluginTestBase {

    @Test
    public void playingRewardsReportsRevenueAndLoadsTheNextAd() throws Exception {
        launchAndLogin();

        // Playing sends started, then completed, then loaded, the last for the next ad requested
        // after the reward.
        UnityActivityDelegate.playRewardAds();
        JSONObject started = awaitUnity("maxRewardAdsInfo");
        assertEquals("onVideoStarted", started.getString("status"));
        // A delta of 0 demands the exact revenue, 0.0185, at every step.
        assertEquals(0.0185, started.getDouble("revenue"), 0);
        JSONObject completed = awaitUnity("maxRewardAdsInfo");
        assertEquals("onVideoCompleted", completed.getString("status"));
        assertEquals(0.0185, completed.getDouble("revenue"), 0);
        assertEquals("onVideoLoaded", awaitUnity("maxRewardAdsInfo").getString("status"));

        // The reward also posts the revenue as ecpm for the logged-in uid.
        JSONObject adsEvent = awaitServer("/api/v1.user/ads", 1).get(0);
        assertEquals(LeyoGameServerLogin.getInstance().getUid(), adsEvent.getInt("uid"));
        assertEquals("0.0185", adsEvent.getString("ecpm"));
        assertTrue(logs("Firebase").stream().anyMatch(log -> log.startsWith("logEvent ad_impression") && log.contains("value=0.0185")));
    }

    @Test
    public void revenueIsSentWithADecimalPointInACommaLocale() throws Exception {
        MainActivity activity = launchAndLogin();
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, so 0.0185 would appear as 0,0185 if the report
        // used the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            LeyoEvent.getInstance().rewardEvent(activity, 0.0185);
        } finally {
            // Restored in finally so later tests keep the original locale.
            Locale.setDefault(locale);
        }
        assertEquals("0.0185", awaitServer("/api/v1.user/ads", 1).get(0).getString("ecpm"));
    }

    @Test
    public void noFillRetriesSixTimesThenFailsOnce() throws Exception {
        launch();
        UnityActivityDelegate.playRewardAds();
        // The third status, after started and completed, shows an ad loaded before no fill is
        // switched on.
        assertEquals("onVideoLoaded", statuses().get(2));
        MaxRewardedAd.setNoFill(true);

        UnityActivityDelegate.loadRewardAd();
        ShadowLooper.idleMainLooper();
        int loads = loads();
        // Retries wait 2, 4, 8, 16, 32 and 64 seconds, each double the last. One millisecond short
        // of each delay the count is unchanged, and at the delay it rises by one.
        for (int delaySeconds : new int[] {2, 4, 8, 16, 32, 64}) {
            ShadowLooper.idleMainLooper(delaySeconds * 1000L - 1, TimeUnit.MILLISECONDS);
            assertEquals(loads, loads());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertEquals(++loads, loads());
        }
        // After the 126 seconds of retries, ten more minutes bring no further request.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);

        List<JSONObject> failed = unityMessages("maxRewardAdsInfo").stream().map(m -> m.optJSONObject("maxRewardAdsInfo"))
                .filter(info -> "onVideoFailed".equals(info.optString("status"))).collect(Collectors.toList());
        // Only one failure reaches Unity, carrying 204 and No Fill.
        assertEquals(1, failed.size());
        assertEquals("204", failed.get(0).getString("errorCode"));
        assertEquals("No Fill", failed.get(0).getString("errorMsg"));
        assertEquals(loads, loads());
    }

    @Test
    public void debuggerViewOpensTheMediationDebugger() {
        launch();

        UnityActivityDelegate.showDebuggerView();
        assertTrue(logs("AppLovin").contains("mediation debugger opened"));
    }

    private static List<String> statuses() throws Exception {
        // Idles before reading so queued messages are counted.
        idle();
        return unityMessages("maxRewardAdsInfo").stream()
                .map(m -> m.optJSONObject("maxRewardAdsInfo").optString("status")).collect(Collectors.toList());
    }

    private static int loads() {
        // Each ad request leaves one AppLovin log line starting with loadAd.
        return (int) logs("AppLovin").stream().filter(log -> log.startsWith("loadAd")).count();
    }
}
