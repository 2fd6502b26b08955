package com.galrarex.main;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.oo.YdActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android does after the splash, on a remote config of the test's, with a
 * BusinessAd as new as in a fresh process (Robolectric keeps static state between tests).
 */
public final class GameStarter {
    private GameStarter() {
    }

    /** The custom-data JSON for pairs of key and value: "AD_1", "100", ... */
    public static String config(String... pairs) {
        StringBuilder json = new StringBuilder("{\"customEvents\":[");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"eventId\":\"").append(pairs[i])
                    .append("\",\"eventValue\":\"").append(pairs[i + 1]).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** Starts YdActivity with this custom-data text, or with no config file when it is null. */
    public static ActivityController<YdActivity> start(String customData) throws Exception {
        BusinessAd ad = BusinessAd.getInstance();
        ((Timer) field(ad, "timer")).cancel();
        Constructor<BusinessAd> constructor = BusinessAd.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        BusinessAd fresh = constructor.newInstance();
        for (Field f : BusinessAd.class.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                f.setAccessible(true);
                f.set(ad, f.get(fresh));
            }
        }
        BusinessAd.evnetMap.clear();

        File file = File.createTempFile("custom-data", ".json");
        file.deleteOnExit();
        if (customData == null) {
            file.delete();
        } else {
            Files.write(file.toPath(), customData.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty(HNCUnionSDK.CUSTOM_DATA_FILE, file.getPath());
        ActivityController<YdActivity> game = Robolectric.buildActivity(YdActivity.class).setup();
        shadowMainLooper().idle();
        return game;
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void runFor(long ms) {
        shadowMainLooper().idleFor(Duration.ofMillis(ms));
    }

    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The ads shown so far, as the ad SDK logs them: "show BANNER 1000005056", ... */
    public static List<String> shows() {
        return log("HNAd").stream().filter(msg -> msg.startsWith("show ")).collect(Collectors.toList());
    }

    /** The listener that BusinessAd gave one of its ad objects, to act as the player on the ad. */
    public static IHNAdListener listenerOf(String adField) throws Exception {
        return (IHNAdListener) field(field(BusinessAd.getInstance(), adField), "listener");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
