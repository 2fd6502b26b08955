/*
 * Wraps an ad and login SDK behind one eagerly built singleton that an activity starts with init,
 * which logs in, creates most ad objects, preloads the full-screen video and requests a remote
 * key-value config. That config lands in the shared static evnetMap, and most show paths check it
 * through percentage rolls on keys AD_0 to AD_9, so those gated ads stay off until it arrives.
 * Listener callbacks feed shared state back: dismissals start the interstitial cooldown, reload
 * videos, or schedule banner and icon reshows on the main looper. Once the config request
 * finishes, either way, a repeating timer alternates a run of interstitials with one full-screen
 * video.
 */
package com.galrarex.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessAd {

    private final static String TAG = "galrarex";
    /**
     * Built when the class loads, so getInstance never returns null; the ad fields stay null until
     * init supplies the activity.
     */
    private final static BusinessAd BUSINESS_AD = new BusinessAd();
    private Activity mActivity;
    private HNAd rewardVideoAd;
    private HNAd fullVideoAd;
    private HNAd rewardVideoExitAd;
    private HNAd interstitialAd;
    /**
     * Caller listener that interstitial show, failure and dismiss events are forwarded to; only
     * showInterstitialAd2 sets it, and it is kept afterwards, so interstitials opened through
     * showInterstitialAd also report to the last one given.
     */
    private IHNAdListener mInsertlisttener;
    /**
     * Caller listener for the rewarded video, set by showRewardVideoAd and kept until the next
     * call replaces it; it is null until then, which every forwarding callback checks.
     */
    private IHNAdListener mRewardlisttener;

    private HNAd bannerAd;
    private HNAd bannerAd2;
    private HNAd feedAd;
    private HNAd feedAd2;
    private HNAd feedIcon;

    /**
     * Set true only by a successful login callback; a failed login leaves it false and nothing
     * here retries.
     */
    private boolean bGameLogin = false;
    private int fullShowAd = 0;
    private int rewardShowAd = 0;

    /**
     * Set by the first banner's onAdShow and read by the second banner's reshow timer and by
     * forceBannerShow; nothing in this class sets it back to false.
     */
    private boolean mBannerIsShow = false;
    private boolean mBanner2IsShow = false;
    /**
     * Wall-clock milliseconds of the last interstitial, full video or rewarded video dismissal;
     * zero means none yet, which lets the first interstitial pass the cooldown.
     */
    private long lastShowTime = 0;
    private boolean mFeedIsShow = true;

    /**
     * True from the interstitial's onAdShow to its onAdDismissed; both interstitial show methods
     * return early while it is set.
     */
    private boolean bShowInsert = false;

    public static BusinessAd getInstance()
    {
        return BUSINESS_AD;
    }


    /**
     * Remote config as eventId to eventValue strings, filled by loadEventData. Every getter treats
     * an empty map as no config and falls back to its default or to false, so until the request
     * succeeds the gated ads are not shown.
     */
    public static Map<String, String> evnetMap = new HashMap<>();

    /**
     * Main-looper handler used only to post timer work onto the UI thread; handleMessage adds
     * nothing to the default.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    private BusinessAd() {

    }

    /**
     * Must run before the other methods, since every ad constructor and the config request use
     * mActivity. The load methods skip creation when an object already exists, so a second call
     * keeps the ad objects built with the first activity.
     */
    public void init(Activity activity) {
        mActivity = activity;
        HNCUnionSDK.onMainActivityCreate(mActivity);

        // The login result only sets bGameLogin; the ad loading below does not wait for it.
        HNCUnionSDK.login(mActivity, new IHNELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                bGameLogin = true;
            }

            @Override
            public void onFailure(String s) {
            }
        });


        loadFeedIcon();
        loadInsert();
        loadFreeAd();
        loadBanner();
        loadBanner2();
        loadReward();
        loadRewardExit();
        // loadFullAd must come before loadFullVideoAd, which does nothing while fullVideoAd is
        // null. The rewarded and exit videos are only created here and load on their first show
        // attempt, and feedAd2 is not created until showFeedAd2.
        loadFullAd();
        loadFullVideoAd();
        // Asynchronous: evnetMap stays empty and the insert timer stays unscheduled until its
        // callback returns.
        loadEventData();
    }

    public boolean getGameLogin() {
        return bGameLogin;
    }


    /**
     * Starts the interstitial cooldown from now; the interstitial, full video and rewarded video
     * dismiss callbacks all call it, so any of them delays the next showInterstitialAd.
     */
    public void setShowInsert() {
        lastShowTime = new Date().getTime();
    }
    /**
     * Compares elapsed milliseconds with AD_5 seconds. Example: AD_5 = 60, last dismissal at T, a
     * call at T + 45 s gives 45000 > 60000, false; at T + 61 s it is true. With no AD_5 the
     * cooldown is 0, so it is true once at least one millisecond has passed.
     */
    public boolean isCanPlayInsert() {
        long curTime = new Date().getTime();
        // 当前时间 - 上次展示插屏广告 > 冷却时间
        return (curTime - lastShowTime)  > (getTimingCoolTime() * 1000);
    }


    //小图标广告
    public void loadFeedIcon(){
        // Creates the icon feed ad without loading or showing it; showing starts from
        // showFeedIcon. Each dismissal schedules one more attempt 45 seconds later that runs only
        // if the AD_7 roll passes, so the icon keeps returning until a roll fails.
        feedIcon = new HNAd(mActivity, new IHNAdListener() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(HNAdError hnAdError) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "call FeedIcon onAdDismissed");
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                if (BusinessAd.getInstance().isShowFeedIconAd()){
                                    showFeedIcon();
                                }
                            }
                        },
                        45 * 1000 //延迟时间
                );
            }

            @Override
            public void onAdReward() {

            }
        }, HNAdType.FEED);
    }

    //全屏广告
    public void loadFullAd() {
        // Creates the full-screen video object once; a non-null fullVideoAd makes later calls
        // no-ops, and loading is left to loadFullVideoAd.
        if (fullVideoAd == null) {
            fullVideoAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");

                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "fullVideo onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // Reloads right after dismissal so the next showFullVideoAd, such as the
                    // timer's, can find it ready.
                    if (fullVideoAd != null) {
                        fullVideoAd.loadAd(AdsParams.FullAdID);
                    }
                    //插屏冷却
                    setShowInsert();
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                }
            }, HNAdType.FULLVIDEO);
        }
    }

    public void loadFullVideoAd() {
        if (fullVideoAd != null) {
            Log.i(TAG, "加载全屏视频广告---->");
            fullVideoAd.loadAd(AdsParams.FullAdID);
        }
    }

    /**
     * Gated by a fresh AD_9 roll on each call. When the ad is not ready it only starts a load and
     * shows nothing, so the caller must try again later; a null fullVideoAd does nothing.
     */
    public void showFullVideoAd() {
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (fullVideoAd != null) {
            if (fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                fullVideoAd.showAd(AdsParams.FullAdID);
            } else {
                Log.i(TAG, "full video ad is not ready");
                fullVideoAd.loadAd(AdsParams.FullAdID);
            }
        }
    }

    /**
     * Creates the rewarded video object once and forwards show, failure, dismiss and reward events
     * to mRewardlisttener when one is set; ready and click are only logged.
     */
    public void loadReward() {
        if (rewardVideoAd == null) {
            rewardVideoAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo onAdShow");
                    if (mRewardlisttener != null) {
                        mRewardlisttener.onAdShow();
                    }
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + error.toString());
                    if (mRewardlisttener != null) {
                        mRewardlisttener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // Preloads the next rewarded video before telling the caller, then starts the
                    // cooldown, so interstitials wait AD_5 seconds after a rewarded video closes.
                    if (rewardVideoAd != null) {
                        rewardVideoAd.loadAd(AdsParams.RewardID);
                    }
                    if (mRewardlisttener != null) {
                        mRewardlisttener.onAdDismissed();
                    }
                    //插屏冷却
                    setShowInsert();
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    if (mRewardlisttener != null) {
                        mRewardlisttener.onAdReward();
                    }
                }
            }, HNAdType.REWARDVIDEO);
        }
    }

    /**
     * Loads the rewarded video if it has been created; init does not call this, so without it the
     * first showRewardVideoAd only starts a load.
     */
    public void loadRewardVideoAd() {
        if (rewardVideoAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            rewardVideoAd.loadAd(AdsParams.RewardID);
        }
    }

    /**
     * Not gated by isOpenAd, so rewarded video runs even with no config. Both feed ads are hidden
     * first. If the ad is not ready the call starts a load instead of showing; if rewardVideoAd is
     * null nothing happens and the listener is not stored.
     */
    public void showRewardVideoAd(IHNAdListener adListener) {
        hideFreeAd();
        hideFreeAd2();

        if (rewardVideoAd != null) {
            if (rewardVideoAd.isReady()) {
                Log.i(TAG, "展示激励视频广告...");
                rewardVideoAd.showAd(AdsParams.RewardID);
            } else {
                Log.i(TAG, "reward video ad is not ready");
                rewardVideoAd.loadAd(AdsParams.RewardID);
            }

            // Assigned after showAd and kept past dismissal, so later rewarded events keep
            // reaching this listener until another call replaces it.
            mRewardlisttener = adListener;
        }

    }


    /**
     * Exit rewarded video: its callbacks only log, and unlike the other videos its dismissal does
     * not reload it.
     */
    public void loadRewardExit() {
        // This only creates the ad object. The back key loads it when it is not ready.
        if (rewardVideoExitAd == null) {
            rewardVideoExitAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardExitVideo onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "rewardExitVideo onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardExitVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardExitVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardExitVideo onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardExitVideo onAdReward");
                }
            }, HNAdType.REWARDVIDEO);
        }
    }

    /**
     * Uses RewardExitID, not RewardID, so the exit ad loads from its own placement id.
     */
    public void loadRewardExitVideoAd() {
        if (rewardVideoExitAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            rewardVideoExitAd.loadAd(AdsParams.RewardExitID);
        }
    }

    /**
     * Not gated by isOpenAd. A not-ready ad only starts a load; showing needs another call after
     * loading finishes.
     */
    public void showRewardExitVideoAd() {
        if (rewardVideoExitAd != null) {
            if (rewardVideoExitAd.isReady()) {
                Log.i(TAG, "展示退弹激励视频广告...");
                rewardVideoExitAd.showAd(AdsParams.RewardExitID);
            } else {
                Log.i(TAG, "reward video ad is not ready");
                rewardVideoExitAd.loadAd(AdsParams.RewardExitID);
            }
        }
    }

    /**
     * Creates the interstitial object once; nothing here loads it, so showing relies on showAd
     * with the caller's tag. Show and dismiss toggle bShowInsert and, with failure, are forwarded
     * to mInsertlisttener.
     */
    public void loadInsert() {
        if (interstitialAd == null) {
            interstitialAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");
                    bShowInsert = true;
                    if (mInsertlisttener != null) {
                        mInsertlisttener.onAdShow();
                    }
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "interstitial onAdFailed: " + error.toString());
                    if (mInsertlisttener != null) {
                        mInsertlisttener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");
                    bShowInsert = false;
                    if (mInsertlisttener != null) {
                        mInsertlisttener.onAdDismissed();
                    }
                    //插屏冷却
                    setShowInsert();
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");
                }
            }, HNAdType.INTERSTITIAL);
        }
    }

    /**
     * Creates the first banner. Ready makes it visible through setBannerShow(true), and show hides
     * the second banner so only one is up. After a dismissal it tries again in 30 seconds unless
     * mBanner2IsShow is set.
     */
    public void loadBanner() {
        if (bannerAd == null) {
            bannerAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    mBannerIsShow = true;
                    Log.i(TAG, "banner onAdShow");
                    setBannerShow2(false);
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "banner onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    setBannerShow(true);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    if (!mBanner2IsShow) {
                                        BusinessAd.getInstance().showBannerAd();
                                    }
                                }
                            },
                            30 * 1000 //延迟时间
                    );
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, HNAdType.BANNER);
        }
    }

    /**
     * Mirror of loadBanner for the second banner: its show hides the first, its ready calls
     * setBannerShow2(true), and its 30-second retry is skipped once mBannerIsShow is set.
     */
    public void loadBanner2() {
        if (bannerAd2 == null) {
            bannerAd2 = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    mBanner2IsShow = true;
                    Log.i(TAG, "banner2 onAdShow");
                    setBannerShow(false);
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "banner2 onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner2 onAdReady");
                    setBannerShow2(true);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner2 onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner2 onAdDismissed");
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    if (!mBannerIsShow) {
                                        BusinessAd.getInstance().showBannerAd2();
                                    }
                                }
                            },
                            30 * 1000 //延迟时间
                    );
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner2 onAdReward");
                }
            }, HNAdType.BANNER);
        }
    }

    /**
     * Creates the main feed ad; ready makes it visible through setFeedShow(true) and dismissal
     * hides it, leaving the object for reuse by showFeedAd.
     */
    public void loadFreeAd() {
        if (feedAd == null) {
            feedAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    setFeedShow(true);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    if (feedAd != null) {
                        feedAd.setVisibility(false);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, HNAdType.FEED);
        }
    }

    /**
     * Second feed ad, created lazily by showFeedAd2 rather than by init; it makes itself visible
     * on ready and hides on dismissal.
     */
    public void loadFreeAd2() {
        if (feedAd2 == null) {
            feedAd2 = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    if (feedAd2 != null) {
                        feedAd2.setVisibility(true);
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    if (feedAd2 != null) {
                        feedAd2.setVisibility(false);
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, HNAdType.FEED);
        }
    }


    /**
     * Hides the first banner before the AD_9 roll, so a failed roll still leaves no banner up.
     */
    public void showBannerAd2() {
        setBannerShow(false);
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        Log.i(TAG, "showBannerAd2");
        if (bannerAd2 != null) {
            Log.i(TAG, "展示banner2---->");
            bannerAd2.showAd(AdsParams.Banner2ID);
        }

    }

    /**
     * A ready banner is just made visible; a not-ready one goes through showBannerAd2, which hides
     * the first banner and rolls AD_9. The hide branch never calls a show method, which keeps the
     * two setters from calling each other in a loop.
     */
    public void setBannerShow2(boolean visibility) {
        if (bannerAd2 != null) {
            Log.i(TAG, "设置banner2广告Visibility：" + visibility);
            if (visibility) {
                if (bannerAd2.isReady()) {
                    bannerAd2.setVisibility(true);
                } else {
                    showBannerAd2();
                }
            } else {
                bannerAd2.setVisibility(false);
            }

        }
    }

    /**
     * Same as showBannerAd2 with the banners swapped: the second is hidden first, then the first
     * shows only if the AD_9 roll passes.
     */
    public void showBannerAd() {
        setBannerShow2(false);
        if (!isOpenAd()) {
            Log.i(TAG, "showBannerAd 屏蔽广告...");
            return;
        }
        Log.i(TAG, "showBannerAd");
        if (bannerAd != null) {
            Log.i(TAG, "展示banner---->");
            bannerAd.showAd(AdsParams.Banner1ID);
        }
    }

    /**
     * Records the requested state in mFeedIsShow even when feedAd is null, then applies it to the
     * ad if present.
     */
    public void setFeedShow(boolean visibility) {
        mFeedIsShow = visibility;
        if (feedAd != null) {
            Log.i(TAG, "设置feed广告Visibility：" + visibility);
            feedAd.setVisibility(visibility);
        }
    }

    /**
     * Does nothing until the first banner has shown once. bannerAd needs no null check here
     * because only its own listener sets mBannerIsShow. A not-ready banner goes through
     * showBannerAd and its AD_9 roll.
     */
    public void forceBannerShow() {
        if (!mBannerIsShow) return;
        if (bannerAd.isReady()) {
            bannerAd.setVisibility(true);
        } else {
            showBannerAd();
        }
    }

    public void setBannerShow(boolean visibility) {
        if (bannerAd != null) {
            Log.i(TAG, "设置banner广告Visibility：" + visibility);
            if (visibility) {
                if (bannerAd.isReady()) {
                    bannerAd.setVisibility(true);
                } else {
                    showBannerAd();
                }
            } else {
                bannerAd.setVisibility(false);
            }
        }
    }

    /**
     * Three gates in order: an AD_9 roll, the AD_5 cooldown since the last dismissal, and no
     * interstitial currently showing. A failing gate returns silently, so callers cannot tell
     * whether an ad was requested.
     */
    public void showInterstitialAd(String sTag) {
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }

        if (!isCanPlayInsert()) {
            Log.i(TAG, "插屏间隔过短...");
            return;
        }
        if (bShowInsert) {
            Log.i(TAG, "插屏展示中---->");
            return;
        }

        if (interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            interstitialAd.showAd(sTag);
        }
    }

    /**
     * Like showInterstitialAd but without the cooldown check, and it stores adListener for all
     * later interstitial events. If a gate fails the old listener is kept and the new one gets no
     * callback.
     */
    public void showInterstitialAd2(String sTag, IHNAdListener adListener) {
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }

        if (bShowInsert) {
            Log.i(TAG, "插屏展示中---->");
            return;
        }

        mInsertlisttener = adListener;

        if (interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            interstitialAd.showAd(sTag);
        }
    }


    /**
     * Gated by an AD_9 roll; a null feedAd is created on the spot and shown at once, which needs
     * init to have set mActivity.
     */
    public void showFeedAd(String sTag) {
        Log.i(TAG, "展示feed广告---->");

        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }

        if (feedAd != null) {
            feedAd.showAd(sTag);
        } else {
            loadFreeAd();
            feedAd.showAd(sTag);
        }
    }

    public void hideFreeAd() {
        Log.i(TAG, "隐藏free ad---->");
        if (feedAd != null) {
            feedAd.setVisibility(false);
        }
    }

    /**
     * Rolls against AD_7, the same key isShowFeedIconAd uses. A missing key gives false, and a
     * non-numeric value such as "abc" makes parseInt throw, which also gives false.
     */
    public boolean isShowFeedAd2() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_7") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_7");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Mirror of showFeedAd for feedAd2, which is created here on first use.
     */
    public void showFeedAd2(String sTag) {
        Log.i(TAG, "展示feed2广告---->");

        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }

        if (feedAd2 != null) {
            feedAd2.showAd(sTag);
        } else {
            loadFreeAd2();
            feedAd2.showAd(sTag);
        }
    }

    public void hideFreeAd2() {
        Log.i(TAG, "隐藏free ad2---->");
        if (feedAd2 != null) {
            feedAd2.setVisibility(false);
        }
    }


    //////////////////////////////////////
    //自定义事件格式
    //{"customEvents":[{"eventId":"dev_01","eventValue":"does_01"},{"eventId":"dev_02","eventValue":"does_02"}]}
    //eventId：参数名
    //eventValue：参数值
    //AD
    public void loadEventData() {
        // Both outcomes start the insert timer and set triggerCount, so the timer runs even
        // without config, then using its defaults. triggerCount is assigned after scheduling, but
        // the first tick comes only a full period later.
        HNCUnionSDK.requestCustomData(mActivity, new IHNCustomListener() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "拉取配置成功：" + data);
                try {
                    // The payload is the JSON text shown above. A bad entry throws and ends the
                    // loop, but entries already put stay in the map. A repeated eventId keeps its
                    // last value.
                    JSONObject json = new JSONObject(data);
                    JSONArray customEvents = json.getJSONArray("customEvents");
                    int len = customEvents.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = customEvents.getJSONObject(i);
                        String eventId = jsonObject.getString("eventId");
                        String eventValue = jsonObject.getString("eventValue");
                        evnetMap.put(eventId, eventValue);
                    }
                    Log.i(TAG, "eventmap:" + evnetMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                StartTimerInsert();
                triggerCount = getCountColl(2);
            }

            @Override
            public void onFail(String reason) {
                Log.i(TAG, "Fail" + reason);
                StartTimerInsert();
                triggerCount = getCountColl(2);
            }
        });
    }

    //间隔时间 /s
    public int getTimingInsertTime(int iTiming) {
        // Returns AD_4 seconds, or the given default when the map is empty, the key is missing or
        // the value is not a number. Example: default 90 with no AD_4 gives 90, which
        // StartTimerInsert turns into a 90000 ms period. AD_4 is also read as a percentage by
        // isShowTingingAd and isShowBackInter3Ad.
        if (evnetMap.size() > 0) {
            try {
                String showTiming = evnetMap.get("AD_4");
                iTiming = Integer.parseInt(Objects.requireNonNull(showTiming));
            } catch (Exception ignored) {
            }
        }
        return iTiming;
    }

    //间隔时间 /s
    public int getTimingCoolTime() {
        // Cooldown in seconds from AD_5; a missing or unparsable value yields 0, meaning no
        // cooldown.
        if (evnetMap.size() > 0) {
            try {
                String coolTiming = evnetMap.get("AD_5");
                return Integer.parseInt(Objects.requireNonNull(coolTiming));
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    //几次插屏一次视频
    public int getCountColl(int iCount) {
        // Number of interstitial slots before each full video, from AD_3 or the given default;
        // loadEventData passes 2. AD_3 is also isShowInter3Ad's percentage.
        if (evnetMap.size() > 0) {
            try {
                String showCount = evnetMap.get("AD_3");
                iCount = Integer.parseInt(Objects.requireNonNull(showCount));
            } catch (Exception ignored) {
            }
        }
        return iCount;
    }


    /**
     * Percentage roll on AD_0, drawn fresh on each call; isShowInterAd reads the same key, so both
     * pass with the same odds but independently.
     */
    public boolean isShowFullAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_0") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_0");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public boolean isShowInterAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_0") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_0");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * AD_1 roll; the timer checks it before each interstitial slot and only counts the slot when
     * it passes.
     */
    public boolean isShowInter2Ad() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_1") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_1");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * AD_2 roll with the same fallbacks: empty map, missing key or bad number gives false.
     */
    public boolean isShowAD2() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_2") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_2");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * AD_3 roll, while getCountColl reads AD_3 as a count, so a value of 2 makes this pass only
     * when the draw is 0 or 1, 2 times in 100.
     */
    public boolean isShowInter3Ad() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_3") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_3");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * AD_4 roll, while getTimingInsertTime reads AD_4 as seconds, so 90 there makes this pass 90
     * times in 100; isShowBackInter3Ad reads the same key.
     */
    public boolean isShowTingingAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_4") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_4");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    public boolean isShowBackInter3Ad() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_4") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_4");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * AD_6 roll with the usual false fallbacks.
     */
    public boolean isShowFeedAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_6") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_6");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * AD_7 roll; the icon's dismiss timer uses it to decide whether to show the icon again.
     */
    public boolean isShowFeedIconAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_7") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_7");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Not gated by isOpenAd; only the 45-second reshow path checks AD_7 first.
     */
    public void showFeedIcon(){
        if (feedIcon != null) {
            feedIcon.showAd(AdsParams.FeedAdIconID);
        }
    }

    /**
     * AD_9 roll, the same key and odds as isOpenAd.
     */
    public boolean isShowBackFullAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_9") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_9");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * AD_8 roll with the usual false fallbacks.
     */
    public boolean isShowBackRewardAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_8") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_8");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    //是否开广告
    public boolean isOpenAd() {
        // Master gate as an AD_9 percentage drawn fresh on every call, so with AD_9 = 70 each show
        // attempt passes 70 times in 100; 100 or more always passes, 0 or below never, and an
        // empty map blocks every gated ad.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_9") == null)
                return false;

            try {
                String showCount = evnetMap.get("AD_9");
                Integer showRate = Integer.parseInt(Objects.requireNonNull(showCount));
                return randomRate(showRate);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * nextInt(100) gives 0 to 99, so rand < rate passes for exactly rate of the 100 values when
     * rate is 0 to 100. Example: rate 25 passes on draws 0 to 24. A new Random is made per call.
     */
    private boolean randomRate(Integer rate) {
        int rand = new Random().nextInt(100);//0~99
        return rand < rate;
    }


    /**
     * Slots used in the current timer cycle; reset to 0 each time a cycle ends with a full video.
     */
    private int ShowInterstitialCount = 0;
    /**
     * One Timer thread for the class; each StartTimerInsert call adds another repeating task to
     * it.
     */
    private Timer timer = new Timer();
    /**
     * Interstitial slots per cycle, set from getCountColl(2) once the config request finishes; 0
     * before then.
     */
    private int triggerCount = 0;
    private void StartTimerInsert() {
        // The period is AD_4 seconds or 90 by default; Timer.schedule throws
        // IllegalArgumentException when the period is not positive, so AD_4 must be at least 1.
        int showTiming = BusinessAd.getInstance().getTimingInsertTime(90);
        // Multiplying as a long keeps large second counts from overflowing int.
        long interTimes = showTiming * 1000L;
        Log.d(TAG, "InterCD: " + interTimes);

        TimerTask task = new TimerTask() {
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        showTimingInsertAd();
                    }
                });
            }
        };
        timer.schedule(task, interTimes, interTimes);
    }

    //展示定时插屏，为计时器的回调
    public void showTimingInsertAd(){
        // The Timer's background thread posts this to the main looper.
        Log.i(TAG, "触发定时插屏");
        // Cycle with triggerCount 2: ticks whose AD_1 roll passes raise the count from 0 to 1 to 2
        // and each request an interstitial, while a failing roll uses the tick but not a slot. The
        // next tick finds 2 not below 2, resets to 0 and asks for a full video. A slot counts even
        // if showInterstitialAd then refuses; with triggerCount 0 every tick goes to the full
        // video.
        if (ShowInterstitialCount < triggerCount){
            if (BusinessAd.getInstance().isShowInter2Ad()) {
                ShowInterstitialCount++;
                BusinessAd.getInstance().showInterstitialAd(AdsParams.InterstitialAd2ID);
            }
        }else{
            ShowInterstitialCount = 0;
            BusinessAd.getInstance().showFullVideoAd();
        }
    }
}
