package com.hn.union.hnu.spg.intface;

/** Stand-in for the SDK's quit-dialog listener (the SDK is not rebuilt here). */
public interface IHNQuitResultListener {
    void onQuit();

    void onCancel();
}
