// Stand-in (stubs/) for the AdMob SDK's MobileAds: keeps the app volume and mute setting (read back
// by getAppVolume/isAppMuted) and hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static float sAppVolume = 1.0f;
    private static boolean sAppMuted;

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static void setAppVolume(float volume) {
        sAppVolume = volume;
    }

    public static float getAppVolume() {
        return sAppVolume;
    }

    public static void setAppMuted(boolean muted) {
        sAppMuted = muted;
    }

    public static boolean isAppMuted() {
        return sAppMuted;
    }
}
