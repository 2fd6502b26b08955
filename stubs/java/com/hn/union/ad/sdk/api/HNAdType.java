package com.hn.union.ad.sdk.api;

/**
 * Stand-in for the ad SDK's ad types (the SDK is not rebuilt here). A full-screen type is closed
 * by the viewer a few seconds after it shows.
 */
public enum HNAdType {
    BANNER(false), FEED(false), INTERSTITIAL(true), FULLVIDEO(true), REWARDVIDEO(true);

    final boolean fullScreen;

    HNAdType(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
