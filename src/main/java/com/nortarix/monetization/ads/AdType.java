/*
 * Lists the ad formats the ads code switches on; each constant carries the display name used as
 * the placement name in Firebase events.
 */
package com.nortarix.monetization.ads;

public enum AdType {

    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    VIDEO("Video"),
    NATIVE_BANNER("Native banner"),
    NATIVE_INTER("Native Interstitial"),
    NATIVE_SESSION_START("Native Session Start"),
    UNKNKOWN("unknown");

    /**
     * Fixed at construction; for example VIDEO reports "Video".
     */
    private final String mPlaceMentNameForFireBaseEvents;

    AdType(String placementNameForFireBaseEvents) {
        mPlaceMentNameForFireBaseEvents = placementNameForFireBaseEvents;
    }

    public String getPlaceMentNameForFireBaseEvents() {
        return mPlaceMentNameForFireBaseEvents;
    }
}
