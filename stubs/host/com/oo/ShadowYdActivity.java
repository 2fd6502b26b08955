package com.oo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in, under Robolectric, for the game's native library behind YdActivity's native methods
 * (the library and the Unity engine are not rebuilt here). registerCallBack keeps the object it is
 * given; sendToJava hands it a message from the game, as the native side does.
 */
@Implements(YdActivity.class)
public class ShadowYdActivity extends ShadowActivity {
    private Object callBack;

    @Implementation
    public void registerCallBack(Object callBack) {
        this.callBack = callBack;
    }

    @Implementation
    public String registerUnityHook() {
        return null;
    }

    /** The game's message, handed to the registered object's onJniCall. */
    public void sendToJava(String msg) throws ReflectiveOperationException {
        callBack.getClass().getMethod("onJniCall", String.class).invoke(callBack, msg);
    }
}
