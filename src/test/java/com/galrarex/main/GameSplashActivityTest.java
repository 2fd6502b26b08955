/*
 * Launches what the manifest names as the launcher and checks three things: that it is the splash,
 * that the splash ad goes through ready, show and dismissed, and that the dismissal starts the
 * game activity and finishes the splash.
 */
package com.galrarex.main;

import static com.galrarex.main.GameStarter.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest {
    @Test
    public void launcherShowsTheSplashThenOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GameSplashActivity.class.getName(), launch.getComponent().getClassName());

        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class, launch).setup().get();

        assertEquals(Collections.singletonList("show splash 1000005057"), log("HNSplashMgr"));
        assertEquals(Arrays.asList("splash onAdReady", "splash onAdShow", "splash onAdDismissed"),
                log("GameSplashActivity"));
        // The splash ad is dismissed during setup, so the game is already started and the splash
        // finishing when setup returns.
        assertEquals("com.oo.YdActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
