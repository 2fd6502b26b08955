/*
 * Launch screen that wires up the splash ad before the game starts. onCreate registers a listener
 * with the splash manager, then names the Unity game activity as the entry class, and only then
 * requests the splash with AdsParams.SplashID. Every listener callback just logs, so none of them
 * starts the game or closes this activity itself.
 */
package com.galrarex.main;

import android.os.Bundle;
import android.util.Log;

import com.hn.union.ad.sdk.api.HNSplashActivity;
import com.hn.union.ad.sdk.api.HNSplashMgr;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

public class GameSplashActivity extends HNSplashActivity {
    private static final String TAG = "GameSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered before showSplash is called, so events raised by that call
        // have somewhere to go.
        HNSplashMgr.getInstance().createSplash(new IHNAdListener() {
            @Override
            public void onAdReady() {
                Log.i(TAG, "splash onAdReady");
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "splash onAdShow");
            }

            @Override
            public void onAdFailed(HNAdError hnAdError) {
                Log.i(TAG, "splash onAdFailed: " + hnAdError.toString());
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "splash onAdClick");
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "splash onAdDismissed");
            }

            @Override
            public void onAdReward() {
                Log.i(TAG, "splash onAdReward");
            }
        });

        //构建游戏入口
        try {
            // Class.forName is used only to check that the class can be loaded, since getName
            // returns the same string. If the class is missing, the exception is printed and no
            // entry class is set, but showSplash still runs.
            HNSplashMgr.getInstance().setSplashEntryClsNm(Class.forName("com.oo.YdActivity").getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        showSplash();
    }

    private void showSplash() {
        HNSplashMgr.getInstance().showSplash(AdsParams.SplashID);
    }
}
