/*
 * Unity game activity that turns string commands from native code into BusinessAd calls and
 * forwards each lifecycle event to HNCUnionSDK. onCreate hands itself to native code, initialises
 * BusinessAd, and schedules delayed main-looper work. At 500 ms it shows the gated interstitial
 * and feed icon plus the banner; at 1000 ms it registers the native hook and loads a reward video.
 * Commands reach the main thread through onJniCall and handler, then callJava dispatches them.
 * bPause lets onResume show the second interstitial after a return from the background, and the
 * back key opens the exit reward video and the quit dialog.
 */
package com.oo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.intface.IHNQuitResultListener;
import com.unity3d.player.UnityPlayerActivity;
import com.galrarex.main.AdsParams;
import com.galrarex.main.BusinessAd;

public class YdActivity extends UnityPlayerActivity {

    /**
     * True only between onPause and the next onResume. onResume reads it before clearing it, which
     * tells a return from the background apart from the first resume after onCreate.
     */
    public boolean bPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this has to come before
        // super.onCreate builds the Unity view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // postDelayed orders tasks by due time, so both 1000 ms tasks run after the 500 ms one
        // below. The first ads are therefore shown before the native hook is registered and before
        // the reward video load starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                registerUnityHook();
            }
        }, 1000);

        registerCallBack(this);

        // Runs synchronously inside onCreate, so BusinessAd is initialised before any of the
        // delayed tasks, which can only run after onCreate returns.
        BusinessAd.getInstance().init(this);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                BusinessAd.getInstance().loadRewardVideoAd();
            }
        }, 1000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if(BusinessAd.getInstance().isShowInter2Ad())
                    BusinessAd.getInstance().showInterstitialAd2(AdsParams.InterstitialAd2ID, null);
                
                if (BusinessAd.getInstance().isShowFeedIconAd())
                    BusinessAd.getInstance().showFeedIcon();
                // Unlike the two ads above, the banner has no isShow check.
                BusinessAd.getInstance().showBannerAd();
            }
        }, 500);
    }

    static final int HANDLER_MSG_CALLJAVA = 1000;
    /**
     * Bound to the main looper, so callJava always runs on the UI thread, whichever thread
     * onJniCall is called from.
     */
    final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLER_MSG_CALLJAVA) {
                // The cast depends on onJniCall, the only place here that posts this what value,
                // always putting a String in obj.
                String data = (String) msg.obj;
                callJava(data);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only wraps msg in a Message and queues it. Commands therefore run later on the main thread,
     * one at a time, in the order they were sent.
     */
    public void onJniCall(String msg)
    {
        Message json_msg = new Message();
        json_msg.what = HANDLER_MSG_CALLJAVA;
        json_msg.obj  = msg;
        handler.sendMessage(json_msg);
    }

    private void callJava(String data) {
        // data must not be null, since equals is called on it. OnTick matches no branch below, so
        // it is neither logged nor acted on.
        if(!data.equals("OnTick")) {
            Log.i("galrarex", "callJava: " + data);
        }
        
        // Matching is exact and case-sensitive. Any unknown string falls through every branch and
        // does nothing.
        if (data.equals("ShowInsertAD1"))//弹窗视频
        {
            if(BusinessAd.getInstance().isShowInterAd())
                BusinessAd.getInstance().showInterstitialAd(AdsParams.InterstitialAdID);
        }
        else if (data.equals("ShowFeedAD1"))//信息流广告
        {
            if(BusinessAd.getInstance().isShowFeedAd())
                BusinessAd.getInstance().showFeedAd(AdsParams.FeedAd1ID);
        }
        else if (data.equals("HideFeedAd"))
        {
            // Unlike ShowFeedAD1, HideFeedAd calls hideFreeAd without any isShow check, so the
            // hide runs even when feed ads are switched off.
            BusinessAd.getInstance().hideFreeAd();
        }
        else if (data.equals("ShowFullScreen"))
        {
            // 不处理
        }
        else if(data.equals("ShowMistakeRewardAd"))
        {
            // 不处理
        }
    
    }

    /**
     * Both methods are native, so a library that provides them must already be loaded when
     * onCreate calls registerCallBack, or an UnsatisfiedLinkError is thrown.
     */
    public native void registerCallBack(Object callBack);

    /**
     * The delayed call in onCreate ignores the returned String.
     */
    public native String registerUnityHook();

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then the matching HNCUnionSDK hook with
        // this activity.
        HNCUnionSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HNCUnionSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch bPause is false and nothing is shown. After leaving and coming back,
        // onPause has set it to true, so the interstitial shows if getGameLogin and isShowInter2Ad
        // are both true. Either way the flag is then reset to false.
        if(bPause){
            if(BusinessAd.getInstance().getGameLogin()){
                Log.i("galrarex","进入前台");
                    
                if(BusinessAd.getInstance().isShowInter2Ad()){
                
                    BusinessAd.getInstance().showInterstitialAd2(AdsParams.InterstitialAd2ID,null);
                } 
                
            }
        }
        bPause = false;

        HNCUnionSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bPause = true;
        HNCUnionSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HNCUnionSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HNCUnionSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HNCUnionSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HNCUnionSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HNCUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HNCUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed; returning true keeps it from the default
        // handling, and every other key event goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(BusinessAd.getInstance().isShowBackRewardAd()){
                // The exit reward video is requested and the quit dialog opened straight after,
                // without waiting for the video.
                BusinessAd.getInstance().showRewardExitVideoAd();
            }
            HNCUnionSDK.quit(this, new IHNQuitResultListener() {
                @Override
                public void onQuit() {
                    // Confirming quit finishes the activity and ends the process at once, so
                    // onDestroy and its HNCUnionSDK hook may not get to run.
                    finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                @Override
                public void onCancel() {

                }
            });
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
