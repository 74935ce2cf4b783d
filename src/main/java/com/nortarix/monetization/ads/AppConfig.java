/*
 * Defines local ad feature flags, and at class initialisation copies five of them into the
 * defaults in RemoteConfigDefaultValues.Ads.
 */
package com.nortarix.monetization.ads;

import com.nortarix.global_module.remoteconfig.RemoteConfigDefaultValues;

public class AppConfig {

    public static boolean ENABLE_WATER_FALL = false;
    public static boolean ENABLE_NATIVE_ADS = false;
    public static boolean ENABLE_BANNER_SPECIAL_PLACEMENTS = false;

    //============================================================
    public static final boolean FAKE_RV_WATERAFLL_IRON_SOURCE_IS_SELECTED_FIRST = false;
    public static final boolean FAKE_RV_WATERAFLL_ADMOB_IS_SELECTED_FIERST = false;
    // use adaptive banners
    public final static boolean USE_ADAPTIVE_BANNERS = false;
    public final static boolean USE_INTERSTITIAL_INSTEAD_RV_ON_NO_FILL = false;


    static {
        // Runs once, when the class first initialises, so later changes to the public mutable
        // flags are not copied across again.
        RemoteConfigDefaultValues.Ads.ENABLE_WATER_FALL = ENABLE_WATER_FALL;
        RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS = ENABLE_NATIVE_ADS;
        RemoteConfigDefaultValues.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL = USE_INTERSTITIAL_INSTEAD_RV_ON_NO_FILL;
        RemoteConfigDefaultValues.Ads.ENABLE_BANNER_SPECIAL_FOR_ALL_PLACEMENTS = ENABLE_BANNER_SPECIAL_PLACEMENTS;
        RemoteConfigDefaultValues.Ads.USE_ADAPTIVE_BANNERS = USE_ADAPTIVE_BANNERS;
    }
}
