package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

/**
 * Stand-in for the ad SDK's ad object (the SDK is not rebuilt here). loadAd makes it ready; showAd
 * loads first when it is not ready, then shows it. The listener is called on the main looper, as
 * the SDK does. A full-screen ad is closed by the viewer VIEWER_CLOSES_MS after it shows: a
 * reward video rewards first, and a closed ad is no longer ready. A blank placement fails to load.
 */
public class HNAd {
    private static final String TAG = "HNAd";
    public static final long VIEWER_CLOSES_MS = 2000;

    private final IHNAdListener listener;
    private final HNAdType type;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String placementId = "";
    private boolean ready;

    public HNAd(Activity activity, IHNAdListener listener, HNAdType type) {
        this.listener = listener;
        this.type = type;
    }

    public void loadAd(String placementId) {
        this.placementId = placementId;
        if (placementId.isEmpty()) {
            main.post(() -> listener.onAdFailed(new HNAdError(1, "no placement")));
            return;
        }
        Log.i(TAG, "load " + type + " " + placementId);
        ready = true;
        main.post(listener::onAdReady);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placementId) {
        if (!ready) {
            loadAd(placementId);
            if (!ready) return;
        }
        this.placementId = placementId;
        main.post(() -> {
            Log.i(TAG, "show " + type + " " + placementId);
            listener.onAdShow();
        });
        if (type.fullScreen) {
            main.postDelayed(this::closedByViewer, VIEWER_CLOSES_MS);
        }
    }

    private void closedByViewer() {
        Log.i(TAG, "close " + type + " " + placementId);
        if (type == HNAdType.REWARDVIDEO) {
            listener.onAdReward();
        }
        ready = false;
        listener.onAdDismissed();
    }

    public void setVisibility(boolean visibility) {
        Log.i(TAG, type + " " + placementId + (visibility ? " visible" : " hidden"));
    }
}
