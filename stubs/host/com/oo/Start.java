package com.oo;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the Android host's part, under Robolectric (no device is rebuilt here). It launches
 * the launcher activity that the manifest names, opens the activity that one starts, prints the
 * log, keeps the main looper in step with the clock, and once the game is up (3 s, a device's load)
 * turns each line of standard input into an event until the input ends: back, pause, resume,
 * quit, cancel, or else a message from the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String END = "\0end";
    private static final long GAME_UP_MS = 3000;

    private ActivityController<? extends Activity> current;
    private long clock;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        clock = System.nanoTime();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        keepInStep(GAME_UP_MS);
        for (String line; !END.equals(line = lines.poll(20, TimeUnit.MILLISECONDS)); ) {
            keepInStep(0);
            if (line != null) {
                event(line);
                shadowMainLooper().idle();
            }
        }
    }

    /** Runs the main looper's tasks that are due, as the clock moves on, for at least ms. */
    private void keepInStep(long ms) throws InterruptedException {
        long until = clock + TimeUnit.MILLISECONDS.toNanos(ms);
        do {
            long now = System.nanoTime();
            shadowMainLooper().idleFor(Duration.ofNanos(now - clock));
            clock = now;
            if (clock < until) {
                Thread.sleep(20);
            }
        } while (clock < until);
    }

    /** Starts the activity that the intent names, then the one it starts, and closes finished ones. */
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        current = controller;
        if (next != null) {
            launch(next);
        }
    }

    private void event(String line) throws ReflectiveOperationException {
        switch (line) {
            case "back":
                current.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "pause":
                current.pause().stop();
                break;
            case "resume":
                current.restart().resume();
                break;
            case "quit":
            case "cancel":
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.getButton(line.equals("quit") ? AlertDialog.BUTTON_POSITIVE
                            : AlertDialog.BUTTON_NEGATIVE).performClick();
                }
                break;
            default:
                ((ShadowYdActivity) Shadow.extract(current.get())).sendToJava(line);
        }
    }
}
