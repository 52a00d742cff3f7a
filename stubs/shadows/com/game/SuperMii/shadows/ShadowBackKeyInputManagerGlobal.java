// Stand-in for the device's key injection, which Robolectric's input manager drops: a Robolectric
// shadow of InputManagerGlobal that hands an injected event to the focused window on the main looper,
// the way the device would, so that Instrumentation.sendKeyDownUpSync reaches the window on top.
package com.game.SuperMii.shadows;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowBackKeyInputManagerGlobal extends ShadowInputManagerGlobal {
    @Implementation
    protected boolean injectInputEvent(final InputEvent event, int mode) {
        // ShadowUiAutomation refuses any thread but the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShadowUiAutomation.injectInputEvent(event);
            }
        });
        return true;
    }
}
