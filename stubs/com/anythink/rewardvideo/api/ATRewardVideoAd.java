/**
 * Stand-in for TopOn (AnyThink)'s ATRewardVideoAd in this project: loading always fills, and showing a
 * loaded ad plays it through to the reward and close, with one fixed revenue. Logs under the tag "TopOn".
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private static final String TAG = "TopOn";
    private static final double REVENUE = 0.0125;

    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills; the real load can fail and call onRewardedVideoAdFailed, which this stub never
     * does.
     */
    public void load() {
        Log.i(TAG, "load " + placementId);
        post(() -> {
            ready = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Shows nothing and queues start, end, reward and close at once; the real ad plays a video
     * first.
     */
    public void show(Activity activity) {
        if (!ready) {
            Log.i(TAG, "show " + placementId + " failed: no ad ready");
            AdError error = new AdError("4001", "ad not ready");
            post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(error, null);
                }
            });
            return;
        }
        Log.i(TAG, "show " + placementId);
        ready = false;
        ATAdInfo info = new ATAdInfo(REVENUE);
        post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(info);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayEnd(info);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onReward(info);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
