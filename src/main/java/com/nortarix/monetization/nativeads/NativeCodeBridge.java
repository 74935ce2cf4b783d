package com.nortarix.monetization.nativeads;

/**
 * Player progress read from the native game library, attached to the ad events sent to Firebase.
 */
public class NativeCodeBridge {
    public static native int getCurrentLevel();

    public static native int getMaxLevel();

    public static native int getCoinsBalance();
}
