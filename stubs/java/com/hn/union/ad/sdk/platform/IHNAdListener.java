package com.hn.union.ad.sdk.platform;

/** Stand-in for the ad SDK's ad listener (the SDK is not rebuilt here). */
public interface IHNAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(HNAdError hnAdError);

    void onAdClick();

    void onAdDismissed();

    void onAdReward();
}
