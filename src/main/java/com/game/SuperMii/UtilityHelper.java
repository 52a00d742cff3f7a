package com.game.SuperMii;

/**
 * JNI entry points into the game's C++ side, which hears of each ad event through them.
 */
public class UtilityHelper {
    public static native void nativeThirdAdStartLoad(int platform, int type);

    public static native void nativeThirdAdReceived(int platform, int type);

    public static native void nativeThirdAdShow(int platform, int type);

    public static native void nativeThirdAdClose(int platform, int type);

    public static native void nativeThirdAdReward(int platform, int type, String reward);
}
