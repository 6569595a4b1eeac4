/**
 * Stand-in for AppLovin MAX's MaxRewardedAd in this project: one per ad unit id; loading fills unless a
 * test asked for no fill, and showing a loaded ad displays it, rewards the user and hides it, with one
 * fixed revenue. Logs under the tag "AppLovin".
 */
package com.applovin.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "AppLovin";
    private static final double REVENUE = 0.0185;

    private static Map<String, MaxRewardedAd> instances;
    private static boolean noFill;

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    /** The test's own hook, not part of the real API: while set, loading an ad gets no fill. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fills unless setNoFill(true); the real load can also fail for other reasons, such as no
     * network.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        if (noFill) {
            MaxError error = new MaxError(204, "No Fill");
            post(() -> {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            });
            return;
        }
        MaxAd ad = new MaxAd(REVENUE);
        post(() -> {
            loadedAd = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Shows nothing and queues displayed, rewarded and hidden at once; the real ad stays on screen
     * until the user closes it.
     */
    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null) {
            Log.i(TAG, "showAd " + adUnitId + " failed: ad not ready");
            MaxError error = new MaxError(-23, "ad not ready");
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, error);
                }
            });
            return;
        }
        Log.i(TAG, "showAd " + adUnitId);
        loadedAd = null;
        MaxReward reward = new MaxReward();
        post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onUserRewarded(ad, reward);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
