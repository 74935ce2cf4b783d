package com.nortarix.monetization.ads;

/**
 * Ad events reported to Firebase. Each carries the snake_case name the Firebase event is logged
 * under.
 */
public enum AdEvents {

    BANNER_IMPRESSION("banner_impression"),
    BANNER_TAP("banner_tap"),
    INTERSTITIAL_IMPRESSION("interstitial_impression"),
    INTERSTITIAL_TAP("interstitial_tap"),
    NATIVE_IMPRESSION("native_impression"),
    NATIVE_TAP("native_tap");

    private final String mAdEventName;

    AdEvents(String adEventName) {
        mAdEventName = adEventName;
    }

    public String getAdEventName() {
        return mAdEventName;
    }
}
