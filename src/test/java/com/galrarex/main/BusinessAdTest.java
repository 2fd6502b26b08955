/*
 * Drives the BusinessAd singleton through a started game and checks, from its getters and the HNAd
 * log, how the remote config fills evnetMap and how that map's values gate and time each kind of
 * ad. Each test first calls start, which cancels the singleton's timer, resets its fields and
 * loads the given config. It then moves the main looper's clock with runFor so that posted ad
 * callbacks run in order. shows lists the HNAd show lines in the order the ads reached the screen.
 */
package com.galrarex.main;

import static com.galrarex.main.GameStarter.config;
import static com.galrarex.main.GameStarter.listenerOf;
import static com.galrarex.main.GameStarter.log;
import static com.galrarex.main.GameStarter.runFor;
import static com.galrarex.main.GameStarter.shows;
import static com.galrarex.main.GameStarter.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BusinessAdTest {
    /**
     * Every test uses this one object, because start copies fresh field values into it rather than
     * replacing it.
     */
    private final BusinessAd ad = BusinessAd.getInstance();

    @Test
    public void remoteConfigFillsTheMapThatTheGatesAndTimingsRead() throws Exception {
        // AD_4 is the interstitial cooldown in seconds and is logged in milliseconds, so 3600
        // becomes 3600 × 1000 = 3600000. When a key holds a number, each getter returns that
        // number instead of the fallback it was passed (2, 90).
        start(config("AD_0", "0", "AD_3", "3", "AD_4", "3600", "AD_5", "7", "AD_9", "100"));

        Map<String, String> expected = new HashMap<>();
        expected.put("AD_0", "0");
        expected.put("AD_3", "3");
        expected.put("AD_4", "3600");
        expected.put("AD_5", "7");
        expected.put("AD_9", "100");
        assertEquals(expected, BusinessAd.evnetMap);
        assertTrue(ad.isOpenAd());
        assertFalse(ad.isShowInterAd());
        assertEquals(3, ad.getCountColl(2));
        assertEquals(3600, ad.getTimingInsertTime(90));
        assertEquals(7, ad.getTimingCoolTime());
        assertTrue(log("galrarex").contains("InterCD: 3600000"));
    }

    @Test
    public void withoutConfigTheDefaultsStandAndTheTimerStarts() throws Exception {
        // With no config file the map stays empty, so each getter returns its fallback and the
        // cooldown log reads 90 × 1000 = 90000.
        start(null);

        assertTrue(BusinessAd.evnetMap.isEmpty());
        assertFalse(ad.isOpenAd());
        assertEquals(2, ad.getCountColl(2));
        assertEquals(90, ad.getTimingInsertTime(90));
        assertEquals(0, ad.getTimingCoolTime());
        assertTrue(log("galrarex").contains("InterCD: 90000"));
    }

    @Test
    public void aBadEntryEndsTheReadingAndMissingOrNonNumericKeysFallBack() throws Exception {
        // AD_9 and AD_3 go into the map with their non-numeric text. The AD_4 entry, which has no
        // eventValue, ends the reading, so AD_1 after it never arrives. The getters then treat
        // "abc" and "x" like missing keys.
        start("{\"customEvents\":[{\"eventId\":\"AD_9\",\"eventValue\":\"abc\"},"
                + "{\"eventId\":\"AD_3\",\"eventValue\":\"x\"},{\"eventId\":\"AD_4\"},"
                + "{\"eventId\":\"AD_1\",\"eventValue\":\"100\"}]}");

        assertEquals(Arrays.asList("AD_3", "AD_9"),
                BusinessAd.evnetMap.keySet().stream().sorted().collect(Collectors.toList()));
        assertFalse(ad.isOpenAd());
        assertFalse(ad.isShowInter2Ad());
        assertEquals(2, ad.getCountColl(2));
        assertEquals(0, ad.getTimingCoolTime());
        assertTrue(log("galrarex").contains("InterCD: 90000"));
    }

    @Test
    public void timerShowsAd3InterstitialsThenOneFullVideo() throws Exception {
        // AD_4 at 1 makes the cooldown 1 s, and AD_3 at 2 matches the two interstitials the timer
        // shows before the full video in the expected list.
        start(config("AD_1", "100", "AD_9", "100", "AD_3", "2", "AD_4", "1"));
        // The first tick comes before the game start's interstitial (0.5 s on the looper's clock),
        // which is then dropped, as one is on screen.
        awaitTick(0);

        List<String> fullScreen = Collections.emptyList();
        // The timer runs on its own thread in real time. Each pass moves the looper 2 s, long
        // enough for HNAd to close a full-screen ad, then sleeps 50 ms of real time. The loop ends
        // once the full video shows, or after 15 s.
        for (long end = System.currentTimeMillis() + 15000;
                !fullScreen.contains("show FULLVIDEO 1000005054") && System.currentTimeMillis() < end; ) {
            runFor(HNAd.VIEWER_CLOSES_MS);
            fullScreen = shows().stream().filter(show -> !show.contains("BANNER")).collect(Collectors.toList());
            Thread.sleep(50);
        }

        assertEquals(Arrays.asList("show INTERSTITIAL 1000005061", "show INTERSTITIAL 1000005061",
                "show FULLVIDEO 1000005054"), fullScreen);
        assertTrue(log("galrarex").contains("插屏展示中---->"));

        // The next tick waits for the main looper: the timer's own thread runs none of it.
        int ticks = ticks();
        awaitTick(ticks);
        // A tick that is queued but not yet run leaves the count unchanged, and only idling the
        // looper adds it.
        assertEquals(ticks, ticks());
        shadowMainLooper().idle();
        assertEquals(ticks + 1, ticks());
    }

    /** Waits up to 5 s of real time for the timer's next tick, queued on the main looper or run. */
    private static void awaitTick(int ticks) throws InterruptedException {
        // Returns as soon as the main looper has something queued or the count has moved past the
        // given value, or after 5 s.
        for (long end = System.currentTimeMillis() + 5000;
                shadowMainLooper().isIdle() && ticks() == ticks && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
    }

    private static int ticks() {
        return Collections.frequency(log("galrarex"), "触发定时插屏");
    }

    @Test
    public void rewardVideoLoadsWhenNotReadyThenShowsAndReportsToTheListener() throws Exception {
        // On the first call the reward video is not ready: both free ads are hidden, nothing shows
        // and isCanPlayInsert stays true. The second call shows it, and HNAd's viewer rewards
        // before dismissing. The last HNAd line is a load, so a reload follows the close, and
        // isCanPlayInsert is then false.
        start(config("AD_5", "60", "AD_4", "3600"));
        List<String> heard = new ArrayList<>();
        IHNAdListener listener = recorder(heard);

        ad.showRewardVideoAd(listener);
        shadowMainLooper().idle();
        assertTrue(log("galrarex").containsAll(Arrays.asList("隐藏free ad---->", "隐藏free ad2---->",
                "reward video ad is not ready")));
        assertEquals(Collections.emptyList(), shows());
        assertTrue(ad.isCanPlayInsert());

        ad.showRewardVideoAd(listener);
        runFor(HNAd.VIEWER_CLOSES_MS);
        assertEquals(Collections.singletonList("show REWARDVIDEO 1000005059"), shows());
        assertEquals(Arrays.asList("show", "reward", "dismissed"), heard);
        List<String> adLog = log("HNAd");
        assertEquals("load REWARDVIDEO 1000005059", adLog.get(adLog.size() - 1));
        assertFalse(ad.isCanPlayInsert());
    }

    @Test
    public void fullVideoIsGatedThenShownReloadedAndStartsTheCooldown() throws Exception {
        // With AD_9 at 0 the full video is gated off. runFor(1000) first lets the start-up tasks
        // due at 0.5 s and 1 s run, so they don't mix with the calls below.
        start(config("AD_9", "0", "AD_5", "60", "AD_4", "3600"));
        runFor(1000);
        ad.showFullVideoAd();
        shadowMainLooper().idle();
        assertEquals(Collections.emptyList(), shows());

        // The gate is read from evnetMap on each call, so writing the key here opens it without a
        // new config.
        BusinessAd.evnetMap.put("AD_9", "100");
        ad.showFullVideoAd();
        runFor(HNAd.VIEWER_CLOSES_MS);
        assertEquals(Collections.singletonList("show FULLVIDEO 1000005054"), shows());
        List<String> adLog = log("HNAd");
        assertEquals("load FULLVIDEO 1000005054", adLog.get(adLog.size() - 1));
        assertFalse(ad.isCanPlayInsert());
    }

    @Test
    public void interstitialsShowOneAtATimeAndRespectTheCooldown() throws Exception {
        start(config("AD_9", "100", "AD_5", "60", "AD_4", "3600"));
        runFor(1000);
        // Clearing after the start-up second drops the start banner's show line, so shows lists
        // only the interstitials below.
        ShadowLog.clear();
        List<String> heard = new ArrayList<>();

        ad.showInterstitialAd(AdsParams.InterstitialAdID);
        shadowMainLooper().idle();
        // A second call while the first interstitial is on screen is dropped with a log line
        // instead of being queued.
        ad.showInterstitialAd(AdsParams.InterstitialAdID);
        assertTrue(log("galrarex").contains("插屏展示中---->"));
        runFor(HNAd.VIEWER_CLOSES_MS);

        // After the close, AD_5 at 60 keeps this call inside the cooldown, yet showInterstitialAd2
        // below still shows and reports show then dismissed, with no reward.
        ad.showInterstitialAd(AdsParams.InterstitialAdID);
        assertTrue(log("galrarex").contains("插屏间隔过短..."));
        ad.showInterstitialAd2(AdsParams.InterstitialAd2ID, recorder(heard));
        runFor(HNAd.VIEWER_CLOSES_MS);
        assertEquals(Arrays.asList("show INTERSTITIAL 1000005060", "show INTERSTITIAL 1000005061"), shows());
        assertEquals(Arrays.asList("show", "dismissed"), heard);
    }

    @Test
    public void aDismissedBannerReturnsAfter30sAndEachBannerHidesTheOther() throws Exception {
        // The start banner shows at 0.5 s. Once dismissed through its own listener, it returns
        // only when 30 s have passed, which is checked at 29 s and again at 30 s.
        start(config("AD_9", "100", "AD_4", "3600"));
        runFor(500);
        assertEquals(Collections.singletonList("show BANNER 1000005056"), shows());

        listenerOf("bannerAd").onAdDismissed();
        runFor(29_000);
        assertEquals(1, shows().size());
        runFor(1_000);
        assertEquals(Arrays.asList("show BANNER 1000005056", "show BANNER 1000005056"), shows());

        ShadowLog.clear();
        // showBannerAd2 hides the first banner and fails to load its own blank placement, the
        // error HNAd posts for that case. setBannerShow(true) and forceBannerShow each make the
        // first banner visible.
        ad.showBannerAd2();
        ad.setBannerShow(true);
        ad.forceBannerShow();
        shadowMainLooper().idle();
        assertEquals(Arrays.asList("BANNER 1000005056 hidden", "BANNER 1000005056 visible",
                "BANNER 1000005056 visible"), log("HNAd"));
        assertTrue(log("galrarex").contains("banner2 onAdFailed: " + new HNAdError(1, "no placement")));
    }

    @Test
    public void feedAdsShowOnDemandAndHide() throws Exception {
        start(config("AD_9", "100", "AD_4", "3600"));

        // Both methods show a feed with this placement; each hide logs hidden, and
        // setFeedShow(true) logs visible.
        ad.showFeedAd(AdsParams.FeedAd1ID);
        ad.showFeedAd2(AdsParams.FeedAd1ID);
        shadowMainLooper().idle();
        ad.hideFreeAd();
        ad.hideFreeAd2();
        ad.setFeedShow(true);

        assertEquals(Arrays.asList("show FEED 1000005055", "show FEED 1000005055"), shows());
        List<String> adLog = log("HNAd");
        assertEquals(Arrays.asList("FEED 1000005055 hidden", "FEED 1000005055 hidden", "FEED 1000005055 visible"),
                adLog.subList(adLog.size() - 3, adLog.size()));
    }

    @Test
    public void aDismissedFeedIconReturnsAfter45sWhenAd7Passes() throws Exception {
        // With AD_7 at 100 the feed icon shows at start. After a dismissal it returns at 45 s, not
        // at 44 s.
        start(config("AD_7", "100", "AD_4", "3600"));
        runFor(500);
        assertEquals(Collections.singletonList("show FEED 1000005058"), shows());

        listenerOf("feedIcon").onAdDismissed();
        runFor(44_000);
        assertEquals(1, shows().size());
        runFor(1_000);
        assertEquals(2, shows().size());

        // With AD_7 at 0 at the time of the dismissal, the icon stays away past 45 s.
        BusinessAd.evnetMap.put("AD_7", "0");
        listenerOf("feedIcon").onAdDismissed();
        runFor(45_000);
        assertEquals(2, shows().size());
    }

    /**
     * Records each callback's name in call order, so tests compare the whole sequence.
     */
    private static IHNAdListener recorder(List<String> heard) {
        return new IHNAdListener() {
            @Override
            public void onAdReady() {
                heard.add("ready");
            }

            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdFailed(HNAdError hnAdError) {
                heard.add("failed");
            }

            @Override
            public void onAdClick() {
                heard.add("click");
            }

            @Override
            public void onAdDismissed() {
                heard.add("dismissed");
            }

            @Override
            public void onAdReward() {
                heard.add("reward");
            }
        };
    }
}
