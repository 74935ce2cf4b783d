package com.nortarix.monetization.nativeads;

/**
 * The AdMob native ad formats the app loads.
 */
public enum NativeAdType {
    APP_INSTALL,
    CONTENT_AD
}
