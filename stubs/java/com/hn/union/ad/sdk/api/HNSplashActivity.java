package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad SDK's splash activity (the SDK is not rebuilt here): a plain Activity that
 * hands itself to HNSplashMgr, which shows the splash on it and then opens the game.
 */
public class HNSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HNSplashMgr.getInstance().splashActivity = this;
    }
}
