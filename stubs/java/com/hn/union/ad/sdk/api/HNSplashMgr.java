package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNAdListener;

/**
 * Stand-in for the ad SDK's splash manager (the SDK is not rebuilt here): showSplash reports the
 * splash to the listener given to createSplash, then opens the entry activity and finishes the
 * splash activity.
 */
public class HNSplashMgr {
    private static final String TAG = "HNSplashMgr";
    private static final HNSplashMgr INSTANCE = new HNSplashMgr();

    Activity splashActivity;
    private IHNAdListener listener;
    private String entryClsNm;

    public static HNSplashMgr getInstance() {
        return INSTANCE;
    }

    public void createSplash(IHNAdListener listener) {
        this.listener = listener;
    }

    public void setSplashEntryClsNm(String entryClsNm) {
        this.entryClsNm = entryClsNm;
    }

    public void showSplash(String placementId) {
        Log.i(TAG, "show splash " + placementId);
        listener.onAdReady();
        listener.onAdShow();
        listener.onAdDismissed();
        if (entryClsNm != null) {
            splashActivity.startActivity(new Intent().setClassName(splashActivity, entryClsNm));
        }
        splashActivity.finish();
    }
}
