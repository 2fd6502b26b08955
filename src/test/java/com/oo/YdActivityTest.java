/*
 * Runs the game activity under Robolectric and checks how its lifecycle, back key, quit dialog and
 * messages from the game turn into SDK calls and ad shows. Each test starts the activity through
 * start with a config, then moves time with runFor or idles the main looper. It reads the outcome
 * from the HNAd and SDK logs. sendToJava on the activity's shadow delivers a message as the game's
 * native side would.
 */
package com.oo;

import static com.galrarex.main.GameStarter.config;
import static com.galrarex.main.GameStarter.log;
import static com.galrarex.main.GameStarter.runFor;
import static com.galrarex.main.GameStarter.shows;
import static com.galrarex.main.GameStarter.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Window;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YdActivityTest {
    /**
     * Every gate is at 100 and the cooldown is 3600 s, so the cooldown never ends within a test.
     */
    private static final String ALL_GATES_OPEN = config("AD_0", "100", "AD_1", "100", "AD_6", "100",
            "AD_7", "100", "AD_8", "100", "AD_9", "100", "AD_4", "3600");
    /** Every gate at 0 but AD_9, which isOpenAd and the banner read. */
    private static final String GATES_AT_ZERO = config("AD_0", "0", "AD_1", "0", "AD_6", "0",
            "AD_7", "0", "AD_8", "0", "AD_9", "100", "AD_4", "3600");

    @Test
    public void gameStartSetsUpTheSdkAndShowsTheStartAds() throws Exception {
        YdActivity game = start(ALL_GATES_OPEN).get();

        assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(log("HNCUnionSDK").containsAll(Arrays.asList("onMainActivityCreate", "login ok")));
        assertTrue(log("galrarex").contains("InterCD: 3600000"));
        // Nothing shows until the clock reaches 0.5 s. At that point the interstitial, feed icon
        // and banner show in that order, and the reward video loads only at 1 s.
        assertEquals(Collections.emptyList(), shows());
        runFor(500);
        assertEquals(Arrays.asList("show INTERSTITIAL 1000005061", "show FEED 1000005058",
                "show BANNER 1000005056"), shows());
        assertFalse(log("HNAd").contains("load REWARDVIDEO 1000005059"));
        runFor(500);
        assertTrue(log("HNAd").contains("load REWARDVIDEO 1000005059"));
    }

    @Test
    public void gameMessagesFromAnyThreadReachTheirAdsOnTheMainThread() throws Exception {
        YdActivity game = start(ALL_GATES_OPEN).get();
        ShadowYdActivity nativeSide = Shadow.extract(game);
        // The messages come from a thread of their own. None is handled before the main looper
        // idles, so their handling is posted to the main looper.
        Thread gameThread = new Thread(() -> {
            for (String msg : new String[] {"ShowInsertAD1", "ShowFeedAD1", "HideFeedAd", "ShowFullScreen",
                    "ShowMistakeRewardAd", "OnTick", "Unknown"}) {
                try {
                    nativeSide.sendToJava(msg);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        gameThread.start();
        gameThread.join();
        assertFalse(log("galrarex").contains("callJava: ShowInsertAD1"));

        // idle runs only what is due now, so the start ads due at 0.5 s stay out of the shows
        // below.
        shadowMainLooper().idle();

        assertEquals(Arrays.asList("show INTERSTITIAL 1000005060", "show FEED 1000005055"), shows());
        assertTrue(log("HNAd").contains("FEED 1000005055 hidden"));
        // The full-screen, mistake-reward and unknown messages only log their callJava line here,
        // and OnTick logs none.
        assertTrue(log("galrarex").containsAll(Arrays.asList("callJava: ShowFullScreen",
                "callJava: ShowMistakeRewardAd", "callJava: Unknown")));
        assertFalse(log("galrarex").contains("callJava: OnTick"));
    }

    @Test
    public void gatesAtZeroShowNothing() throws Exception {
        // With every gate but AD_9 at 0, none of these steps shows anything but the banner. The
        // back key loads no exit video yet still opens the quit dialog.
        ActivityController<YdActivity> game = start(GATES_AT_ZERO);
        ShadowYdActivity nativeSide = Shadow.extract(game.get());
        nativeSide.sendToJava("ShowInsertAD1");
        nativeSide.sendToJava("ShowFeedAD1");
        game.pause().stop().restart().resume();
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runFor(1000);

        assertEquals(Collections.singletonList("show BANNER 1000005056"), shows());
        assertFalse(log("HNAd").contains("load REWARDVIDEO 1000005062"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyAResumeAfterAPauseShowsTheInterstitial() throws Exception {
        ActivityController<YdActivity> game = start(config("AD_1", "100", "AD_9", "100", "AD_4", "3600"));
        // The start interstitial due at 0.5 s never runs because the clock is not moved, so the
        // one shown comes from the resume after a pause.
        assertEquals(Collections.emptyList(), shows());

        game.pause().stop().restart().resume();
        shadowMainLooper().idle();

        assertEquals(Collections.singletonList("show INTERSTITIAL 1000005061"), shows());
    }

    @Test
    public void backKeyLoadsThenShowsTheExitVideoAndCancelKeepsTheGame() throws Exception {
        YdActivity game = start(ALL_GATES_OPEN).get();

        // The first press is consumed, loads the exit reward video and opens the dialog. After
        // cancel keeps the game, a second press shows the video, which is now ready.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowMainLooper().idle();
        assertTrue(log("HNAd").contains("load REWARDVIDEO 1000005062"));
        assertEquals(Collections.emptyList(), shows());
        clickQuitDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowMainLooper().idle();
        assertEquals(Collections.singletonList("show REWARDVIDEO 1000005062"), shows());
    }

    @Test
    public void quitFinishesTheGameAndEndsTheProcess() throws Exception {
        YdActivity game = start(GATES_AT_ZERO).get();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SecurityManager before = System.getSecurityManager();
        // Grants every permission but turns System.exit into a SecurityException that carries the
        // status. The previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // Quitting calls System.exit(0), which is matched by the exception's text, and also
            // leaves the activity finishing.
            RuntimeException exit = assertThrows(RuntimeException.class,
                    () -> clickQuitDialog(AlertDialog.BUTTON_POSITIVE));
            assertTrue(String.valueOf(exit), String.valueOf(exit).contains("System.exit(0)"));
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleCallsReachTheSdk() throws Exception {
        ActivityController<YdActivity> game = start(GATES_AT_ZERO);
        Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // Each step here is expected to reach the SDK as a log line of the matching name.
        game.pause().stop().restart().resume().newIntent(new Intent()).configurationChange(landscape);
        shadowOf(game.get()).callOnActivityResult(1, 0, null);
        game.get().onRequestPermissionsResult(2, new String[0], new int[0]);
        game.pause().stop().destroy();

        assertTrue(log("HNCUnionSDK").containsAll(Arrays.asList("onStart", "onResume", "onPause", "onStop",
                "onRestart", "onNewIntent", "onConfigurationChanged", "onActivityResult 1",
                "onRequestPermissionsResult 2", "onDestroy")));
    }

    /**
     * The latest dialog must be showing. The looper is idled after the click so that the work the
     * click posts runs before the caller checks.
     */
    private static void clickQuitDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowMainLooper().idle();
    }
}
