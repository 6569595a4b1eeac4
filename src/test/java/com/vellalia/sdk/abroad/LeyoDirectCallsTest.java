package com.vellalia.sdk.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordario.unity.MainActivity;
import com.lordario.unity.PluginTestBase;
import com.lordario.unity.UnityActivityDelegate;
import com.vellalia.sdk.abroad.event.LeyoEvent;
import com.vellalia.sdk.abroad.gameData.LeyoGameServerData;
import com.vellalia.sdk.abroad.login.LeyoGameServerLogin;
import com.vellalia.sdk.abroad.thirdPartyAd.callback.LeyoRewardVideoAdCallback;
import com.vellalia.sdk.abroad.thirdPartyAd.topon.LeyoTopon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The Leyo calls that the plug-in does not reach from Unity. */
public class LeyoDirectCallsTest extends PluginTestBase {

    @Test
    public void eventsAndOnlineTimeReachTheServerOnlyAfterLogin() throws Exception {
        MainActivity activity = launch();
        LeyoEvent.getInstance().event(activity, "tutorial", "done");
        LeyoGameServerData.getInstance().userOnline(activity, "300");
        // Gives anything these calls would send the chance to arrive first, so the empty checks
        // below are meaningful.
        idle();
        assertTrue(server.received("/api/v1.user/custom_event").isEmpty());
        assertTrue(server.received("/api/v1.index/online").isEmpty());

        UnityActivityDelegate.login(0);
        awaitUnity("loginInfo");
        // Read only after the login answer has reached Unity.
        int uid = LeyoGameServerLogin.getInstance().getUid();
        LeyoEvent.getInstance().event(activity, "tutorial", "done");
        LeyoGameServerData.getInstance().userOnline(activity, "300");
        // No request came before login, so the first one on each path is the one sent after it.
        JSONObject event = awaitServer("/api/v1.user/custom_event", 1).get(0);
        assertEquals(uid, event.getInt("uid"));
        assertEquals("tutorial", event.getString("event_name"));
        assertEquals("done", event.getString("event_value"));
        JSONObject online = awaitServer("/api/v1.index/online", 1).get(0);
        assertEquals(uid, online.getInt("uid"));
        // getInt accepts either a number or numeric text, so the "300" passed in may arrive in
        // either form.
        assertEquals(300, online.getInt("length"));
    }

    @Test
    public void toponRewardVideoPlaysWithRevenueAndReportsTheAdsEvent() throws Exception {
        MainActivity activity = launchAndLogin();
        List<String> events = new ArrayList<>();
        LeyoTopon.getInstance().initSDK(activity, "", "topon-key", () -> events.add("initialized"));
        LeyoTopon.getInstance().initSDK(activity, "topon-app", "", () -> events.add("initialized"));
        idle();
        // An empty app id or an empty key leaves the init callback uncalled.
        assertTrue(events.isEmpty());

        LeyoTopon.getInstance().initSDK(activity, "topon-app", "topon-key", () -> events.add("initialized"));
        LeyoTopon.getInstance().loadRewardVideoAd("placement-1", new LeyoRewardVideoAdCallback() {
            public void onRewardVideoAdLoaded() { events.add("loaded"); }
            public void onRewardVideoAdLoadFailed(String code, String message) { events.add("loadFailed"); }
            public void onRewardVideoAdStarted(double revenue) { events.add("started " + revenue); }
            public void onRewardVideoAdClicked(double revenue) { events.add("clicked " + revenue); }
            public void onRewardVideoAdCompleted(double revenue) { events.add("completed " + revenue); }
            public void onRewardVideoAdClosed(double revenue) { events.add("closed " + revenue); }
            public void onRewardVideoAdDisplayFailed(String code, String message) { events.add("displayFailed"); }
        });
        idle();
        LeyoTopon.getInstance().showRewardVideoAd();
        idle();

        // The exact order matters: there are no click or failure callbacks, and the same revenue
        // is reported on start, completion and close.
        assertEquals(List.of("initialized", "loaded", "started 0.0125", "completed 0.0125", "closed 0.0125"), events);
        // The ecpm text the server receives matches the revenue given to the callback.
        assertEquals("0.0125", awaitServer("/api/v1.user/ads", 1).get(0).getString("ecpm"));
    }
}
