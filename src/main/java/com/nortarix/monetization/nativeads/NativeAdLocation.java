package com.nortarix.monetization.nativeads;

/**
 * Where a native ad is shown. Each location carries the placement name its Firebase events use.
 */
public enum NativeAdLocation {

    BANNER("Native banner"),
    INTERSTITIAL("Native Interstitial"),
    SESSION_START("Native Session Start");

    private final String mPlaceMentNameForFireBaseEvents;

    NativeAdLocation(String placementNameForEvents) {
        mPlaceMentNameForFireBaseEvents = placementNameForEvents;
    }

    public String getPlaceMentNameForFireBaseEvents() {
        return mPlaceMentNameForFireBaseEvents;
    }
}
