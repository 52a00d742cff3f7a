// Stand-in for the game's native (C++) side behind UtilityHelper, which can't be had here: a
// Robolectric shadow that logs each report it gets, with its arguments, under the tag "UtilityHelper".
package com.game.SuperMii.shadows;

import android.util.Log;

import com.game.SuperMii.UtilityHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UtilityHelper.class)
public class ShadowUtilityHelper {
    private static void report(String call) {
        Log.i("UtilityHelper", call);
    }

    @Implementation
    protected static void nativeThirdAdStartLoad(int platform, int type) {
        report("nativeThirdAdStartLoad(" + platform + ", " + type + ")");
    }

    @Implementation
    protected static void nativeThirdAdReceived(int platform, int type) {
        report("nativeThirdAdReceived(" + platform + ", " + type + ")");
    }

    @Implementation
    protected static void nativeThirdAdShow(int platform, int type) {
        report("nativeThirdAdShow(" + platform + ", " + type + ")");
    }

    @Implementation
    protected static void nativeThirdAdClose(int platform, int type) {
        report("nativeThirdAdClose(" + platform + ", " + type + ")");
    }

    @Implementation
    protected static void nativeThirdAdReward(int platform, int type, String reward) {
        report("nativeThirdAdReward(" + platform + ", " + type + ", \"" + reward + "\")");
    }
}
