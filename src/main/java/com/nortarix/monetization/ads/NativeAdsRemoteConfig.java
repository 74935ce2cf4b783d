/*
 * Holds three static flags for each of the banner, interstitial and session-start native ad
 * locations: whether the native ad is on, whether native takes priority over the regular ad, and
 * whether the regular ad is banned. The static initializer sets defaults of off, regular first and
 * no ban. setNativeAdsConfig then replaces them from Firebase Remote Config, where each location
 * has its own key whose value is a JSON object with an integer "enabled" and a comma-separated
 * "priority" string. The public getters return whatever the last successful parse, or the
 * defaults, left in the flags.
 */
package com.nortarix.monetization.ads;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.nativeads.NativeAdLocation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdsRemoteConfig {
    private  static final String KEY_ENABLED = "enabled";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_NATIVE_BANNER = "native_ad_banner";
    private static final String KEY_NATIVE_INTERSTITIAL = "native_ad_interstitial";
    private static final String KEY_NATIVE_SESSION_START = "native_session_start";
    /**
     * Per-location default for "enabled"; only the value 1 turns a location on, and every default
     * here is 0.
     */
    private static final Map<NativeAdLocation,Integer> DEFAULT_VALUES_ENABLED = new HashMap<>(3);
    /**
     * Per-location default priority string of the form "first,second", where only the first token
     * decides priority.
     */
    private static final Map<NativeAdLocation,String> DEFAULT_VALUES_PRIORITY;

    private static final String DEFAULT_VALUE_NATIVE_AD  = "native";
    private static final String DEFAULT_VALUE_REGULAR_AD  = "regular";

    /* *******************
    Native ads parameters*
     ******************/

    //Banner
    private static boolean sIsNativeBannerOn ;
    /**
     * True when the first priority token equals "native".
     */
    private static boolean sIsNativeBannerHasPriority;
    /**
     * True only when the priority string has a single token and that token is "native".
     */
    private static boolean sBanRegularBannerAd;

    //Interstitial
    private static boolean sIsNativeInterstitialOn ;
    private static boolean sIsNativeInterstitialHasPriority;
    private static boolean sBanRegularInterstitialAd;

    //Ses start
    private static boolean sIsSessionStartOn ;
    private static boolean sIsNativeSessionStartHasPriority;
    private static boolean sBanRegularSessionStartAd;


    //DEFAULT VALUES FOR ALL CONFIGS
    static {
        DEFAULT_VALUES_ENABLED.put(NativeAdLocation.BANNER,0);
        DEFAULT_VALUES_ENABLED.put(NativeAdLocation.INTERSTITIAL,0);
        DEFAULT_VALUES_ENABLED.put(NativeAdLocation.SESSION_START,0);
        DEFAULT_VALUES_PRIORITY  = new HashMap<>(3);
        // Each default priority becomes "regular,native", so the regular ad comes first.
        DEFAULT_VALUES_PRIORITY.put(NativeAdLocation.BANNER,generatePriorityString(DEFAULT_VALUE_REGULAR_AD,DEFAULT_VALUE_NATIVE_AD));
        DEFAULT_VALUES_PRIORITY.put(NativeAdLocation.INTERSTITIAL,generatePriorityString(DEFAULT_VALUE_REGULAR_AD,DEFAULT_VALUE_NATIVE_AD));
        DEFAULT_VALUES_PRIORITY.put(NativeAdLocation.SESSION_START,generatePriorityString(DEFAULT_VALUE_REGULAR_AD,DEFAULT_VALUE_NATIVE_AD));


        // No location bans its regular ad until a remote value says so.
        sBanRegularBannerAd = false;
        sBanRegularInterstitialAd = false;
        sBanRegularSessionStartAd = false;
        // With every default at 0, each comparison with 1 is false, so all native locations start
        // off.
        sIsNativeBannerOn = DEFAULT_VALUES_ENABLED.get(NativeAdLocation.BANNER) == 1;
        sIsNativeInterstitialOn = DEFAULT_VALUES_ENABLED.get(NativeAdLocation.INTERSTITIAL) == 1;
        sIsSessionStartOn = DEFAULT_VALUES_ENABLED.get(NativeAdLocation.SESSION_START) == 1;
        // The first token of "regular,native" is "regular", so every location starts without
        // native priority.
        sIsNativeBannerHasPriority = getPriorityFromString(DEFAULT_VALUES_PRIORITY.get(NativeAdLocation.BANNER)).contentEquals(DEFAULT_VALUE_NATIVE_AD);
        sIsNativeInterstitialHasPriority = getPriorityFromString(DEFAULT_VALUES_PRIORITY.get(NativeAdLocation.INTERSTITIAL)).contentEquals(DEFAULT_VALUE_NATIVE_AD);
        sIsNativeSessionStartHasPriority = getPriorityFromString(DEFAULT_VALUES_PRIORITY.get(NativeAdLocation.SESSION_START)).contentEquals(DEFAULT_VALUE_NATIVE_AD);

    }

    /**
     * Each location's flags are updated independently, so a bad or empty value for one location
     * leaves the others' new values in place.
     */
    static void setNativeAdsConfig(FirebaseRemoteConfig firebaseConfig)
    {
        for(NativeAdLocation location : NativeAdLocation.values())
        {
            handleFireBaseResults(firebaseConfig,location);
        }
    }


    public static boolean isIsNativeInterstitialOn() {
        return sIsNativeInterstitialOn;
    }

    public static boolean isNativeSessionStartOn() {
        return sIsSessionStartOn;
    }

    public static boolean isNativeBannerOn() {
        return sIsNativeBannerOn;
    }

    public static boolean isIsNativeBannerHasPriority() {
        return sIsNativeBannerHasPriority;
    }

    public static boolean isIsNativeInterstitialHasPriority() {
        return sIsNativeInterstitialHasPriority;
    }

    public static boolean isIsNativeSessionStartHasPriority() {
        return sIsNativeSessionStartHasPriority;
    }

    public static boolean shouldBanRegularBannerAd() {
        return sBanRegularBannerAd;
    }

    public static boolean shouldBanRegularInterstitialAd() {
        return sBanRegularInterstitialAd;
    }

    public static boolean shouldBanRegularSessionStartAd() {
        return sBanRegularSessionStartAd;
    }

    /**
     * Builds the JSON text a location would get from its defaults, for example
     * {"enabled":0,"priority":"regular,native"}; a JSONException is only printed and whatever was
     * put so far is returned.
     */
    private static String getDefaultStringJsonParams(NativeAdLocation location) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ENABLED,DEFAULT_VALUES_ENABLED.get(location));
            json.put(KEY_PRIORITY,DEFAULT_VALUES_PRIORITY.get(location));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * generatePriorityString("regular", "native") returns "regular,native".
     */
    private static String generatePriorityString(String first, String second) {
        return  ((first.concat(","))
                .concat(second));
    }

    /**
     * Returns a cache lifetime in seconds: 43200 (12 hours) normally, or 1 when the config reports
     * developer mode or Logger has logging enabled.
     */
    private static int setFireBaseExpiration(FirebaseRemoteConfig firebaseRemoteConfig) {
        boolean enabled = firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
        int cacheExpiration = 43200; //  Deafult is 12 hours
        if(enabled || Logger.isLoggingEnabled())
            cacheExpiration = 1; // 1 second;
        return cacheExpiration;
    }


    /**
     * Maps each remote config key to the JSON string of its location's defaults.
     */
    private static HashMap<String,Object> getDefaultsMap(){
        HashMap<String,Object> defaults = new HashMap<>();
        defaults.put(KEY_NATIVE_BANNER,getDefaultStringJsonParams(NativeAdLocation.BANNER));
        defaults.put(KEY_NATIVE_INTERSTITIAL,getDefaultStringJsonParams(NativeAdLocation.INTERSTITIAL));
        defaults.put(KEY_NATIVE_SESSION_START,getDefaultStringJsonParams(NativeAdLocation.SESSION_START));
        return defaults;
    }

    private static void handleFireBaseResults(FirebaseRemoteConfig config, NativeAdLocation location) {
        // An empty remote string leaves all three flags for this location at their current values.
        String firebaseResult = config.getString(getFireBaseKeyForAdLocation(location));

        if(TextUtils.isEmpty(firebaseResult))
        {
            Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(),"Configuration for %s is empty",location.name()));
        }
        else
        {
            Logger.logmsg("NativeAdsAdMob",String.format(Locale.getDefault(),"Configuration for %s is %s",location.name(),firebaseResult));
            try {
                JSONObject locationConfigJson = new JSONObject(firebaseResult);
                // A missing "enabled" key falls back to the location default of 0, which means
                // off.
                int enabledValue = locationConfigJson.optInt(KEY_ENABLED,DEFAULT_VALUES_ENABLED.get(location)) ;
                // A location is on only when its value is 1 and the global native ads switch in
                // RemoteConfigManger is also on.
                setIsOn(location,enabledValue == 1 && RemoteConfigManger.getInstance().isNativeAdsEnabled());
                // Examples: "native" gives priority and a ban, "native,regular" gives priority
                // without a ban, and "regular" gives neither, because a single token sets the ban
                // to the same value as the priority.
                String[] priorityAndMaybeBan = locationConfigJson.optString(KEY_PRIORITY,DEFAULT_VALUES_PRIORITY.get(location)).split(",");
                boolean hasPriority = priorityAndMaybeBan[0].contentEquals(DEFAULT_VALUE_NATIVE_AD);
                setHasPriority(location,hasPriority);
                if(1 == priorityAndMaybeBan.length)
                    setShouldBanRegularFlag(location,hasPriority);
                else {
                    setShouldBanRegularFlag(location,false);
                }
            } catch (JSONException e) {
                Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(),"Couldn't parse configuration %s for %s",firebaseResult,location.name()));

                e.printStackTrace();
            }
        }

    }

    /**
     * The three setters share one pattern: the switch picks the static flag for the location, and
     * any other location only gets logged.
     */
    private static void setIsOn(NativeAdLocation location, boolean on) {
        switch (location) {
            case BANNER:
                sIsNativeBannerOn = on;
                break;
            case INTERSTITIAL:
                sIsNativeInterstitialOn = on;
                break;
            case SESSION_START:
                sIsSessionStartOn = on;
                break;
        }
        String message = String.format(Locale.getDefault(), "Setting native location %s enabled to %b ",location.name(),on);
        Logger.logmsg("NativeAdsAdMob", message);

    }

    private static void setHasPriority(NativeAdLocation location, boolean hasPriority)
    {
        switch (location) {
            case BANNER:
                sIsNativeBannerHasPriority = hasPriority;
                break;

            case INTERSTITIAL:
                sIsNativeInterstitialHasPriority = hasPriority;
                break;

            case SESSION_START:
                sIsNativeSessionStartHasPriority = hasPriority;
                break;

        }
        String message = String.format(Locale.getDefault(), "Setting native location %s priority to %b ",location.name(),hasPriority);
        Logger.logmsg("NativeAdsAdMob", message);
    }

    private static void setShouldBanRegularFlag(NativeAdLocation location, boolean ban) {
        switch (location) {
            case BANNER:
                sBanRegularBannerAd = ban;
                break;

            case INTERSTITIAL:
                sBanRegularInterstitialAd = ban;
                break;

            case SESSION_START:
                sBanRegularSessionStartAd = ban;
                break;

        }
        String message = String.format(Locale.getDefault(), "Setting native location %s ban regular to %b ",location.name(),ban);
        Logger.logmsg("NativeAdsAdMob", message);
    }

    /**
     * Maps a location to its remote config key; a location outside these three cases gets null.
     */
    private static String getFireBaseKeyForAdLocation(NativeAdLocation location)
    {
        switch (location)
        {
            case SESSION_START:
                return KEY_NATIVE_SESSION_START;

            case BANNER:
                return KEY_NATIVE_BANNER;

            case INTERSTITIAL:
                return KEY_NATIVE_INTERSTITIAL;
        }
        return null;
    }

    /**
     * Returns the text before the first comma, or the whole string when there is no comma, so
     * "native" returns "native".
     */
    private static String getPriorityFromString(String priorityString) {
        String[] tokens = priorityString.split(",");
        return tokens[0];
    }


}
