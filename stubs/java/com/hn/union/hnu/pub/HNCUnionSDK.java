/*
 * Login and requestCustomData call their listener before returning, on the caller's thread, while
 * quit's listener runs only when a dialog button is pressed; a file that cannot be read reaches
 * onFail as ": " plus the IOException, and the lifecycle hooks ignore the activity and only log.
 */
package com.hn.union.hnu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.intface.IHNQuitResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the SDK's sign-in, remote-config, quit and lifecycle calls (the SDK is not rebuilt
 * here). login succeeds. requestCustomData hands over the text of the file that the system
 * property custom.data.file names. quit asks in a dialog. The lifecycle calls only log.
 */
public class HNCUnionSDK {
    public static final String CUSTOM_DATA_FILE = "custom.data.file";
    private static final String TAG = "HNCUnionSDK";

    public static void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate");
    }

    public static void login(Activity activity, IHNELoginResultListener listener) {
        Log.i(TAG, "login ok");
        listener.onSuccess(new UserInfo());
    }

    public static void requestCustomData(Activity activity, IHNCustomListener listener) {
        String data;
        try {
            data = new String(Files.readAllBytes(Paths.get(System.getProperty(CUSTOM_DATA_FILE, ""))),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            listener.onFail(": " + e);
            return;
        }
        listener.onSuccess(data);
    }

    public static void quit(Activity activity, IHNQuitResultListener listener) {
        Log.i(TAG, "quit dialog");
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> listener.onQuit())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .show();
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
