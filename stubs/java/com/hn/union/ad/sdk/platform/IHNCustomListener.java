package com.hn.union.ad.sdk.platform;

/** Stand-in for the SDK's remote-config listener (the SDK is not rebuilt here). */
public interface IHNCustomListener {
    void onSuccess(String data);

    void onFail(String reason);
}
