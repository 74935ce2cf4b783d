/*
 * Serves ad and feature settings from Firebase Remote Config, with values saved in the bridge's
 * SharedPreferences and constants in RemoteConfigDefaultValues as fallbacks.
 * fetchFireBaseRemoteConfig fetches and activates the config, copies it into mValues, stores each
 * entry as a string preference, and parses two JSON parameters into static fields. Each getter
 * then checks the remote map first, then the stored preference, then the default, so it still
 * returns a value before any fetch has succeeded. The singleton, the static bridge and the static
 * promotional and OOM fields are shared across the process.
 */
package com.nortarix.global_module.remoteconfig;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.Interval;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through the two getInstance overloads, because the constructor is private.
 */
public class RemoteConfigManger {

    /**
     * Video-focused OOM settings. Only parseVideoFocusedOOMConfig assigns them, after each
     * successful fetch; until then they hold the defaults, with the flag false.
     */
    static boolean sIsOOMvideoFocusedOn;
    static int sOOMvideoFocusedTimer= RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_TIMER;
    static int sOOMvideoFocusedCap= RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_CAP;
    static int sOOMvideoFocusedCool=RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_COOL;

    /**
     * Set from the "testparam" parameter on each successful fetch. It falls back to the default
     * when the fetch fails or the value is not an integer.
     */
    static int RCStartPresentMove = RemoteConfigDefaultValues.Ads.PRESENT_START_MOVE;
    /**
     * Starts from the default array, and nothing in this class assigns it again.
     */
    static String popupArray = RemoteConfigDefaultValues.Ads.POP_UP_ARRAY;
    /**
     * Sorted copy of every remote value, filled by setValues; null until the first successful
     * fetch. Because it is a TreeMap, the log dump and the preference writes run in key order.
     */
    private Map<String, FirebaseRemoteConfigValue> mValues;
    private static RemoteConfigManger sInstance;
    private final String CLASS_NAME = RemoteConfigManger.class.getSimpleName();
    /**
     * Static, so one bridge serves every reader, and the constructor overwrites it. It is the only
     * route to SharedPreferences, video availability and analytics.
     */
    public static BridgeInterfaceHeader mAppModulesBridge;
    /**
     * Campaign id and on flag parsed from the promotional dialog JSON. shouldShowPromotionalDialog
     * compares against them.
     */
    private static int sPromotionalDialogCampaignId= RemoteConfigDefaultValues.Ads.PROMOTIONAL_DIALOG_CAMPAIGN_ID;
    private static boolean sShowPromotionalDialog;

    /**
     * Stores the bridge in the static field. Passing null, as getInstance() does, turns off every
     * SharedPreferences fallback.
     */
    private RemoteConfigManger(BridgeInterfaceHeader appModulesBridge) {
        mAppModulesBridge = appModulesBridge;
    }

    /**
     * Creates the instance with a null bridge if none exists yet. If this runs before
     * getInstance(bridge), the later bridge is ignored and only defaults and remote values are
     * used.
     */
    public static RemoteConfigManger getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger(null);
        }
        return sInstance;
    }

    /**
     * The bridge is stored only when this call creates the instance. Once an instance exists, the
     * argument is ignored and the existing instance is returned unchanged.
     */
    public static RemoteConfigManger getInstance(BridgeInterfaceHeader appModulesBridge) {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger(appModulesBridge);
        }
        return sInstance;
    }

    /**
     * Three-level lookup shared by most getters: a remote entry when the map is loaded, otherwise
     * the stored preference, otherwise the default constant.
     */
    int getInterstitialCoolDown() {
        int interstitialCoolDown= RemoteConfigDefaultValues.Ads.INTERSTITIAL_COOL_DOWN;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.INTERSTITIAL_COOL_DOWN);
            if (remoteConfigValue != null) {
                try {

                    // The long is cast to int, so values outside the int range wrap: 4294967297
                    // becomes 1.
                    interstitialCoolDown = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    // asLong throws IllegalArgumentException when the remote string is not a
                    // number, so the stored preference is read instead.
                    interstitialCoolDown = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.INTERSTITIAL_COOL_DOWN, interstitialCoolDown);
                }
            } else {
                interstitialCoolDown = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.INTERSTITIAL_COOL_DOWN, interstitialCoolDown);
            }
        } else {
            interstitialCoolDown = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.INTERSTITIAL_COOL_DOWN, interstitialCoolDown);
        }
        return interstitialCoolDown;
    }

    /**
     * Applies the minimum fetch interval, then fetches and activates. The callback receives true
     * only on success, after the map, the promotional and OOM fields and RCStartPresentMove are
     * updated. A null callback is allowed.
     */
    public void fetchFireBaseRemoteConfig(Activity activity, OnFireBaseRemoteConfigFetchCompleted onFireBaseRemoteConfigFetchCompleted) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(getFetchTimeInterval())
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        //noinspection ConstantConditions
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    // The listener is registered with the activity, so the Tasks API drops it when
                    // that activity stops, and neither the updates nor the callback happen.
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // True when the fetch activated new values; it only feeds the log
                            // line.
                            boolean updated = task.getResult();
                            // This runs before the two parsers, so preferences are saved even if a
                            // JSON parameter is malformed, because the parsers catch their own
                            // errors.
                            setValues(firebaseRemoteConfig);
                            activatePromotionalDialogConfig(firebaseRemoteConfig);
                            activateVideoFocusedOOM(firebaseRemoteConfig);
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Config params updated: %b", CLASS_NAME, updated));
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Fetch and activate succeeded", CLASS_NAME));
                            try {
                                // For example, "3" gives 3, while "" or "abc" throws
                                // NumberFormatException and restores the default.
                                RemoteConfigManger.RCStartPresentMove= Integer.parseInt(firebaseRemoteConfig.getString( "testparam"));
                            }catch (NumberFormatException except){
                                RemoteConfigManger.RCStartPresentMove= RemoteConfigDefaultValues.Ads.PRESENT_START_MOVE;
                            }
                            if (onFireBaseRemoteConfigFetchCompleted != null) {
                                onFireBaseRemoteConfigFetchCompleted.onFetchCompleted(true);
                            }
                        } else {
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Fetch failed", CLASS_NAME));
                            // On failure, mValues and the parsed statics keep whatever an earlier
                            // success left. Only this field is reset.
                            RemoteConfigManger.RCStartPresentMove= RemoteConfigDefaultValues.Ads.PRESENT_START_MOVE;
                            if (onFireBaseRemoteConfigFetchCompleted != null) {
                                onFireBaseRemoteConfigFetchCompleted.onFetchCompleted(false);
                            }
                        }
                    }
                });
    }

    /**
     * Both the bridge and its SharedPreferences must exist before any fallback read or write is
     * tried.
     */
    private boolean modulesBridgeIsAndSharedPreferencesValid() {
        return (mAppModulesBridge != null && mAppModulesBridge.getSharedPreferncesInstance() != null);
    }

    /**
     * The map is copied only when it is still null. Later successful fetches only log and save the
     * map captured the first time, so new remote values do not reach the getters.
     */
    private void setValues(FirebaseRemoteConfig firebaseRemoteConfig) {
        if (mValues == null) {
            Map<String, FirebaseRemoteConfigValue> firebaseRemoteConfigValueMap = firebaseRemoteConfig.getAll();
            mValues = new TreeMap<>(firebaseRemoteConfigValueMap);
        }
        Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(),"\n%s, setting values to %s", CLASS_NAME, getValuesAsString()));

        // Nothing is saved when the config is empty or there is no bridge or preferences.
        if (valuesMapIsValid() && modulesBridgeIsAndSharedPreferencesValid()) {
            saveValuesToSharedPreferences();
        }
    }

    /**
     * Every remote value is stored as a string under its Remote Config key. This is why the
     * readers try getString first and only fall back to typed getters.
     */
    private void saveValuesToSharedPreferences() {
        SharedPreferences sharedPreferences = mAppModulesBridge.getSharedPreferncesInstance();
        if (sharedPreferences != null) {
            for (Map.Entry<String,FirebaseRemoteConfigValue> entry : mValues.entrySet()) {
                FirebaseRemoteConfigValue value = entry.getValue();
                if (value != null) {
                    String key = entry.getKey();
                    String storedValue = value.asString();
                    // Commits one apply() per entry.
                    sharedPreferences.edit().putString(key, storedValue).apply();
                    Logger.logmsg("fbRemoteConfig", "Saved firebase remote config to shared preferences --> %s,    %s", key, storedValue);
                }
            }
        }
    }

    /**
     * Builds a log dump with one line per entry. Keys are padded with dashes to column 60: a
     * 10-character key gets 50 dashes, and a key of 60 or more characters gets none. Callers must
     * ensure mValues is not null.
     */
    private String getValuesAsString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("{");
        for (Map.Entry<String,FirebaseRemoteConfigValue> entry : mValues.entrySet()) {
            builder.append("\n");
            builder.append("    ");
            String key = entry.getKey();
            builder.append(key);
            builder.append("  ");
            for (int i = key.length(); i < 60; i++) {
                builder.append("-");
            }
            builder.append(">  ");
            FirebaseRemoteConfigValue value = entry.getValue();
            // A value that throws while converting is printed as a marker, so one bad entry does
            // not abort the dump.
            try {
                builder.append(value.asString());
            } catch (Exception e) {
                builder.append("COULD NOT PARSE VALUE AS STRING");
            }
        }
        builder.append("\n");
        builder.append("}");
        return builder.toString();
    }

    /**
     * The interval is short when Logger reports logging enabled and is built from 6 hours
     * otherwise. It is used as the minimum time between server fetches.
     */
    private long getFetchTimeInterval() {
        return Logger.isLoggingEnabled() ? Interval.getSecondsFromSeconds(4L) : Interval.getSecondsFromHours(6L);
    }

    /**
     * Boolean version of the three-level lookup. A remote string that asBoolean rejects falls to
     * the stored preference rather than to the default.
     */
    public boolean isInactiveInterstitialEnabled() {
        boolean enabled = RemoteConfigDefaultValues.Ads.ENABLE_INACTIVE_INTERSTITIAL;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.USE_INACTIVE_INTERSTITIAL);
            if (remoteConfigValue != null) {
                try {
                    enabled = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    enabled = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_INACTIVE_INTERSTITIAL, enabled);
                }
            } else {
                enabled = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_INACTIVE_INTERSTITIAL, enabled);
            }
        } else {
            enabled = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_INACTIVE_INTERSTITIAL, enabled);
        }
        return enabled;
    }

    /**
     * Same remote, then stored, then default order as getInterstitialCoolDown, and the long is
     * truncated to int in the same way.
     */
    public int getInactiveInterstitialCoolDown() {
        int inactiveInterstitialCoolDown = RemoteConfigDefaultValues.Ads.INACTIVE_INTERSTITIAL_COOL_DOWN;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.INACTIVE_INTERSTITIAL_COOL_DOWN);
            if (remoteConfigValue != null) {
                try {
                    inactiveInterstitialCoolDown = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    inactiveInterstitialCoolDown = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.INACTIVE_INTERSTITIAL_COOL_DOWN, inactiveInterstitialCoolDown);
                }
            } else {
                inactiveInterstitialCoolDown = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.INACTIVE_INTERSTITIAL_COOL_DOWN, inactiveInterstitialCoolDown);
            }
        } else {
            inactiveInterstitialCoolDown = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.INACTIVE_INTERSTITIAL_COOL_DOWN, inactiveInterstitialCoolDown);
        }
        return inactiveInterstitialCoolDown;
    }

    /**
     * Boolean three-level lookup, like isInactiveInterstitialEnabled.
     */
    public boolean shouldShowPreInterstitialLayer() {
        boolean useLayer = RemoteConfigDefaultValues.Ads.USE_PRE_INTER_LAYER;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.USE_PRE_INTERSTITIAL_LAYER);
            if (remoteConfigValue != null) {
                try {
                    useLayer = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    useLayer = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_PRE_INTERSTITIAL_LAYER, useLayer);
                }
            } else {
                useLayer = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_PRE_INTERSTITIAL_LAYER, useLayer);
            }
        } else {
            useLayer = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_PRE_INTERSTITIAL_LAYER, useLayer);
        }

        return useLayer;
    }

    /**
     * An empty map counts as not loaded, so getters go to the preferences as they would before a
     * fetch.
     */
    private boolean valuesMapIsValid() {
        return (mValues != null && !mValues.isEmpty());
    }

    /**
     * Boolean three-level lookup for the native ads switch.
     */
    public boolean isNativeAdsEnabled() {
        boolean nativeAdsEnabled = RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.USE_NATIVE_ADS);
            if (remoteConfigValue != null) {
                try {
                    nativeAdsEnabled = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    nativeAdsEnabled = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_NATIVE_ADS, nativeAdsEnabled);
                }
            } else {
                nativeAdsEnabled = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_NATIVE_ADS, nativeAdsEnabled);
            }
        } else {
            nativeAdsEnabled = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.USE_NATIVE_ADS, nativeAdsEnabled);
        }
        return nativeAdsEnabled;
    }

    /**
     * Integer three-level lookup, with the same int truncation of the remote long.
     */
    int getMinimumLevelToShowInterFrom() {
        int minimumLevelToShowInterFrom = RemoteConfigDefaultValues.Ads.MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM);
            if (remoteConfigValue != null) {
                try {
                    minimumLevelToShowInterFrom = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    minimumLevelToShowInterFrom = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM, minimumLevelToShowInterFrom);
                }
            } else {
                minimumLevelToShowInterFrom = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM, minimumLevelToShowInterFrom);
            }
        } else {
            minimumLevelToShowInterFrom = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM, minimumLevelToShowInterFrom);
        }
        return minimumLevelToShowInterFrom;
    }

    /**
     * Returns the live map, not a copy, and null before the first successful fetch. Changes made
     * by callers are seen by every getter.
     */
    public Map<String, FirebaseRemoteConfigValue> getValues() {
        return mValues;
    }

    /**
     * Expects an object with integer "on" and "campaign_id". Only "on" equal to 1 enables the
     * dialog: {"on":1,"campaign_id":7} enables campaign 7, and {"on":2,...} disables it.
     */
    private void parsePromotionalDialogConfig(String configuration) {
        try {
            JSONObject promotionalDialogParams = new JSONObject(configuration);
            // If "on" parses but "campaign_id" is missing, the catch below resets both fields, so
            // the update never half-applies.
            sShowPromotionalDialog = promotionalDialogParams.getInt("on") == 1;
            sPromotionalDialogCampaignId = promotionalDialogParams.getInt("campaign_id");
        } catch (JSONException e) {
            sShowPromotionalDialog= RemoteConfigDefaultValues.Ads.PROMOTIONAL_DIALOG_ACTIVE;
            sPromotionalDialogCampaignId= RemoteConfigDefaultValues.Ads.PROMOTIONAL_DIALOG_CAMPAIGN_ID;
            e.printStackTrace();
        }
    }

    /**
     * Empty or "NotInUsa" values are replaced by the default JSON, which is then parsed like a
     * fetched one.
     */
    private void activatePromotionalDialogConfig(FirebaseRemoteConfig remoteConfig) {
        String configuration = remoteConfig.getString(RemoteConfigKeys.Ads.FIREBASE_PARAMETER_PROMOTIONAL_DIALO);
                if (TextUtils.isEmpty(configuration) ||
                        "NotInUsa".contentEquals(configuration)) {
                    configuration = RemoteConfigDefaultValues.Ads.FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG;
                }
                parsePromotionalDialogConfig(configuration);
    }

    /**
     * Logs the raw string, replaces an empty one with the default JSON, and parses it.
     */
    private void activateVideoFocusedOOM(FirebaseRemoteConfig remoteConfig) {
        String configuration = remoteConfig.getString(RemoteConfigKeys.Ads.FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED);
        Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused fetched successful, configuration is " + configuration);
        if (TextUtils.isEmpty(configuration)) {
            configuration = RemoteConfigDefaultValues.Ads.FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT;
            Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused params receivied are empty, usign default config which is " + RemoteConfigDefaultValues.Ads.FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT);
        }
        parseVideoFocusedOOMConfig(configuration);
    }

    /**
     * Any missing or mistyped key throws JSONException. The catch then resets all four fields,
     * including any already set by earlier lines in the try.
     */
    private void parseVideoFocusedOOMConfig(String configuration) {
        try {
            JSONObject videoFocusedOOMParams = new JSONObject(configuration);
            // The flag is on only when the flow field equals "video_focused" exactly. Any other
            // string turns it off without error.
            sIsOOMvideoFocusedOn = "video_focused".contentEquals(videoFocusedOOMParams.getString(RemoteConfigKeys.Ads.FIREBASE_KEY_OOM_FLOW));
            sOOMvideoFocusedTimer = videoFocusedOOMParams.getInt(RemoteConfigKeys.Ads.FIREBASE_KEY_OOM_TIMER);
            sOOMvideoFocusedCap = videoFocusedOOMParams.getInt(RemoteConfigKeys.Ads.FIREBASE_KEY_OOM_CAP);
            sOOMvideoFocusedCool = videoFocusedOOMParams.getInt(RemoteConfigKeys.Ads.FIREBASE_KEY_OOM_COOL);
            Logger.logmsg("FireBaseRemoteConfig", "Parses json string successfully");
        } catch (JSONException e) {
            Logger.logmsg("FireBaseRemoteConfig","Failed to parse json string using default values");
            sIsOOMvideoFocusedOn= RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_ACTIVE;
            sOOMvideoFocusedTimer= RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_TIMER;
            sOOMvideoFocusedCap= RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_CAP;
            sOOMvideoFocusedCool= RemoteConfigDefaultValues.Ads.VIDEO_FOCUSED_OOM_COOL;
            e.printStackTrace();
        }
    }

    /**
     * Checks against the preference key "campaign_id_<id>", for example "campaign_id_7". With a
     * bridge, all four conditions must hold: enabled, current campaign, not yet shown and a video
     * ad available. Without a bridge, only the enabled flag and the campaign id are checked.
     */
    boolean shouldShowPromotionalDialog(int campaignId) {
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            boolean alreadyShown = mAppModulesBridge.getSharedPreferncesInstance()
                    .getBoolean("campaign_id".concat("_").concat(String.valueOf(campaignId)), false);
            boolean isVideoAvailable= mAppModulesBridge.hasVideoAd();
            boolean isCurrentCampaign= sPromotionalDialogCampaignId == campaignId;
            return sShowPromotionalDialog && !alreadyShown && isVideoAvailable && isCurrentCampaign;
        }
        return (sPromotionalDialogCampaignId == campaignId) && sShowPromotionalDialog;
    }

    /**
     * Marks the campaign as shown under the same "campaign_id_<id>" key, so the next
     * shouldShowPromotionalDialog call for this id returns false, and logs the analytics event.
     * With no bridge or preferences, nothing is recorded.
     */
    void setShouldShowPromotionalDialog(int campaignId) {
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            mAppModulesBridge.getSharedPreferncesInstance().edit()
                    .putBoolean("campaign_id".concat("_").concat(String.valueOf(campaignId)), true).apply();
            // Assumes the bridge returns an analytics instance whenever it has preferences.
            mAppModulesBridge.getFireBaseAnalyticsInstance().logEvent("Promotional_dailog_open", null);
        }
    }

    /**
     * Boolean three-level lookup for using an interstitial when a rewarded video has no fill.
     */
    public boolean shouldUseInterstitialInsteadOfRvWhenNoFill() {
        boolean shouldUseInterstitialInsteadOfRVWhenNoFill = RemoteConfigDefaultValues.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL);
            if (remoteConfigValue != null) {
                try {
                    shouldUseInterstitialInsteadOfRVWhenNoFill = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    shouldUseInterstitialInsteadOfRVWhenNoFill = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL, shouldUseInterstitialInsteadOfRVWhenNoFill);
                }
            } else {
                shouldUseInterstitialInsteadOfRVWhenNoFill = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL, shouldUseInterstitialInsteadOfRVWhenNoFill);
            }
        } else {
            shouldUseInterstitialInsteadOfRVWhenNoFill = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL, shouldUseInterstitialInsteadOfRVWhenNoFill);
        }
        return shouldUseInterstitialInsteadOfRVWhenNoFill;
    }

    /**
     * Integer three-level lookup under the SUPPER_BOOST_MAX_LEVEL key.
     */
    public int getSuperBoostMaxLevel() {
        int maxSuperBoostLevel = RemoteConfigDefaultValues.Ads.SUPER_BOOST_MAX_LEVEL;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_LEVEL);
            if (remoteConfigValue != null) {
                try {
                    maxSuperBoostLevel = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    maxSuperBoostLevel = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_LEVEL, maxSuperBoostLevel);
                }
            } else {
                maxSuperBoostLevel = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_LEVEL, maxSuperBoostLevel);
            }
        } else {
            maxSuperBoostLevel = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_LEVEL, maxSuperBoostLevel);
        }
        return maxSuperBoostLevel;
    }

    /**
     * Integer three-level lookup under the SUPPER_BOOST_MAX_STEP key.
     */
    public int getSuperBoostMaxStep() {
        int maxSuperBoostStep = RemoteConfigDefaultValues.Ads.SUPER_BOOST_MAX_STEP;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_STEP);
            if (remoteConfigValue != null) {
                try {
                    maxSuperBoostStep = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    maxSuperBoostStep = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_STEP, maxSuperBoostStep);
                }
            } else {
                maxSuperBoostStep = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_STEP, maxSuperBoostStep);
            }
        } else {
            maxSuperBoostStep = sharedPreferenceValuesAsInteger(RemoteConfigKeys.Ads.SUPPER_BOOST_MAX_STEP, maxSuperBoostStep);

        }
        return maxSuperBoostStep;
    }

    /**
     * String three-level lookup. An empty stored preference is ignored in favour of the default.
     */
    public String getLevelFails() {
        String value = RemoteConfigDefaultValues.Ads.LEVEL_FAILS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.LEVEL_FAILS);
            if (remoteConfigValue != null) {
                try {
                    value = remoteConfigValue.asString();
                } catch (IllegalArgumentException e) {
                    value = sharedPreferenceValuesAsString(RemoteConfigKeys.Ads.LEVEL_FAILS, value);
                }
            } else {
                value = sharedPreferenceValuesAsString(RemoteConfigKeys.Ads.LEVEL_FAILS, value);
            }
        } else {
            value = sharedPreferenceValuesAsString(RemoteConfigKeys.Ads.LEVEL_FAILS, value);
        }
        return value;
    }

    /**
     * @param selector Selects which kind of ad: Selectors.Banner, Selectors.Interstitial, Selectors.RewardedVideo or Selectors.None
     * @return The configured priority of the selected ad kind, 1 if none is configured (0 for Selectors.None when no remote values are loaded)
     */
    public int getMediatorPriority(Selectors selector) {
        // None keeps the empty key. With the map loaded, "" is looked up in the map and then in
        // the preferences, so it normally ends at 1.
        String key = "";
        int priority = 1;
        switch (selector) {
            case Banner:
                key = RemoteConfigKeys.Ads.MEDIATOR_BANER_PREORITY;
                break;
            case Interstitial:
                key = RemoteConfigKeys.Ads.MEDIATOR_INTERSTITIAL_PREORITY;
                break;
            case RewardedVideo:
                key = RemoteConfigKeys.Ads.MEDIATOR_RV_PREORITY;
                break;
            default:
                break;
        }
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(key);
            if (remoteConfigValue != null) {
                try {
                    priority = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    priority = sharedPreferenceValuesAsInteger(key, priority);
                }
            } else {
                priority = sharedPreferenceValuesAsInteger(key, priority);
            }
        } else if (selector == Selectors.None) {
            priority = 0;
        } else {
            priority = sharedPreferenceValuesAsInteger(key, priority);
        }
        return priority;
    }

    /**
     * @param bannerLocation: Literal name of the banner location: "MAP", "LEVEL_CLEAR" or "LEVEL_START"
     * @return True if Banners are supposed to be shown at the location.
     */
    public boolean shouldUseBannersOnSpecialLocations(String bannerLocation) {
        // Location names are matched exactly and case-sensitively, and bannerLocation must not be
        // null. Any other name leaves the key null.
        String key = null;
        if (bannerLocation.contentEquals("MAP")) {
            key = RemoteConfigKeys.Ads.USE_SPECIAL_BANNERS_PLACEMENTS_MAP;
        } else if (bannerLocation.contentEquals("LEVEL_CLEAR")) {
            key = RemoteConfigKeys.Ads.USE_SPECIAL_BANNERS_PLACEMENTS_LEVEL_CLEAR;
        } else if (bannerLocation.contentEquals("LEVEL_START")) {
            key = RemoteConfigKeys.Ads.USE_SPECIAL_BANNERS_PLACEMENTS_LEVEL_START;
        }
        // A known key with a loaded map returns the remote boolean. A missing remote entry falls
        // through to the preference read at the end.
        if (valuesMapIsValid()&&!TextUtils.isEmpty(key)) {
            if(!TextUtils.isEmpty(key)){
                FirebaseRemoteConfigValue remoteConfigValue = mValues.get(key);
                if (remoteConfigValue != null) {
                    try {
                        return remoteConfigValue.asBoolean();
                    } catch (IllegalArgumentException e) {
                        return sharedPreferenceValuesAsBoolean(key, RemoteConfigDefaultValues.Ads.shouldUseBannersOnSpecialLocations(bannerLocation));
                    }
                }
            }else{
                return RemoteConfigDefaultValues.Ads.shouldUseBannersOnSpecialLocations(bannerLocation);
            }

        }
        // The default for this read comes per location from
        // RemoteConfigDefaultValues.Ads.shouldUseBannersOnSpecialLocations. An unknown location
        // reaches here with a null key.
        return sharedPreferenceValuesAsBoolean(key, RemoteConfigDefaultValues.Ads.shouldUseBannersOnSpecialLocations(bannerLocation));
    }

    /**
     * Boolean three-level lookup, passing the default constant directly to the preference
     * fallback.
     */
    public boolean getTournamentBtnAnimActive() {
        boolean animActive = RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
            if (remoteConfigValue != null) {
                try {
                    animActive = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    animActive = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH, RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
                }
            } else {
                animActive = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH, RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
            }
        } else {
            animActive = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH, RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
        }
        return animActive;
    }

    /**
     * Same boolean lookup for the cup animation on the tournament button.
     */
    public boolean getCupAnimActiveOnTournamentBtn() {
        boolean animActive = RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
            if (remoteConfigValue != null) {
                try {
                    animActive = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    animActive = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE, RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
                }
            } else {
                animActive = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE, RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
            }
        } else {
            animActive = sharedPreferenceValuesAsBoolean(RemoteConfigKeys.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE, RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
        }
        return animActive;
    }

    /**
     * @param key                Key for the shared preferences
     * @param defaultBooleanValue Default boolean value for the shared preferences
     * @return The value of shared preferences stored with key "key" wether boolean or string, if not found it will return the default value
     */
    public boolean sharedPreferenceValuesAsBoolean(String key, boolean defaultBooleanValue) {
        boolean value = defaultBooleanValue;
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            String storedValue = null;
            // Values written by saveValuesToSharedPreferences are strings. A value stored as a
            // boolean makes getString throw ClassCastException, which the typed retry below
            // handles.
            try {
                storedValue = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
            } catch (ClassCastException ex) {
                try {
                    storedValue = String.valueOf(mAppModulesBridge.getSharedPreferncesInstance().getBoolean(key, defaultBooleanValue));
                } catch (Exception e) {
                    return value;
                }
            }
            // A missing or empty preference returns the default unchanged.
            if (TextUtils.isEmpty(storedValue)) {
                return value;
            }
            String lowerCaseString = storedValue.toLowerCase();
            // Matching ignores case: "YES", "1" and "True" give true, and "no" or "0" give false.
            // Any other text, such as "maybe", keeps the default.
            if (lowerCaseString.contentEquals("true") || lowerCaseString.contentEquals("1") || lowerCaseString.contentEquals("yes")) {
                value = true;
            } else if (lowerCaseString.contentEquals("false") || lowerCaseString.contentEquals("0") || lowerCaseString.contentEquals("no")) {
                value = false;
            }
        }
        return value;
    }

    /**
     * @param key          Key for the shared preferences
     * @param defaultValue Default integer value for shared preferences
     * @return The value of shared preferences stored with key "key" wether with string or integer value, if not found, it will return the default value
     */
    public int sharedPreferenceValuesAsInteger(String key, int defaultValue) {
        int value = defaultValue;
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            String storedValue;
            try {
                // Reads the string form first. An int stored directly triggers ClassCastException,
                // and getInt is tried instead.
                storedValue = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
            } catch (ClassCastException e) {
                try {
                    storedValue = String.valueOf(mAppModulesBridge.getSharedPreferncesInstance().getInt(key, defaultValue));
                } catch (Exception ex) {
                    return value;
                }
            } catch (NullPointerException e) {
                return defaultValue;
            }
            if (TextUtils.isEmpty(storedValue)) {
                return value;
            }
            // Only whole decimal integers parse: "12" gives 12, while "12.5" or "1e3" return the
            // default.
            try {
                value = Integer.parseInt(storedValue);
            } catch (NumberFormatException e) {
                return value;
            }

        }
        return value;
    }

    /**
     * @param key          Key for the shared preferences
     * @param defaultValue Default string value for shared preferences
     * @return The string value of shared preferences stored with key "key", if not found or empty, it will return the default value
     */
    public String sharedPreferenceValuesAsString(String key, String defaultValue) {
        String value = defaultValue;
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            // No type fallback here: a value stored as a non-string would throw from getString.
            String storedValue = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
            if (TextUtils.isEmpty(storedValue)) {
                return value;
            }
            value = storedValue;

        }
        return value;
    }

    /**
     * Unlike the shared-preference getters, this one and the GDPR and non-targeted ad getters
     * below skip the stored preferences. Before a fetch, or when the value is missing or
     * unparseable, they return the constant default.
     */
    public boolean shouldUseAdaptiveBanners() {
        boolean shouldUseAdaptiveBanners = RemoteConfigDefaultValues.Ads.USE_ADAPTIVE_BANNERS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.USE_ADAPTIVE_BANNERS);
            if (remoteConfigValue != null) {
                try {
                    shouldUseAdaptiveBanners = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    return shouldUseAdaptiveBanners;
                }
            } else {
                return shouldUseAdaptiveBanners;
            }
        } else {
            return shouldUseAdaptiveBanners;
        }
        return shouldUseAdaptiveBanners;
    }

    /**
     * Returns false without any lookup.
     */
    public boolean shouldUseInviteFriends() {
        return false;
    }

    /**
     * Integer lookup from the remote map only, truncated to int, with the default used in every
     * failure case.
     */
    public int getSessionsQuantityBeforeRepeatingGdprPopup() {
        int quantity = RemoteConfigDefaultValues.Ads.SESSIONS_QUANTITY_BEFORE_REPEATING_GDPR_POPUP;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.SESSIONS_QUANTITY_BEFORE_REPEATING_GDPR_POPUP);
            if (remoteConfigValue != null) {
                try {
                    quantity = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    return quantity;
                }
            } else {
                return quantity;
            }
        } else {
            return quantity;
        }
        return quantity;
    }

    /**
     * Remote-only integer lookup for the GDPR popup count.
     */
    public int getGdprPopupsQuantity() {
        int quantity = RemoteConfigDefaultValues.Ads.GDPR_POPUPS_QUANTITY;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.GDPR_POPUPS_QUANTITY);
            if (remoteConfigValue != null) {
                try {
                    quantity = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    return quantity;
                }
            } else {
                return quantity;
            }
        } else {
            return quantity;
        }
        return quantity;
    }

    /**
     * Remote-only boolean lookup. A non-boolean remote string returns the default.
     */
    public boolean getCanShowNonTargetedAds() {
        boolean canShow = RemoteConfigDefaultValues.Ads.CAN_SHOW_NON_TARGETED_ADS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.CAN_SHOW_NON_TARGETED_ADS);
            if (remoteConfigValue != null) {
                try {
                    canShow = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    return canShow;
                }
            } else {
                return canShow;
            }
        } else {
            return canShow;
        }
        return canShow;
    }

    /**
     * Remote-only integer lookup, with the same fallback rules as
     * getSessionsQuantityBeforeRepeatingGdprPopup.
     */
    public int getVideoQuantityBeforeRepeatingGdprPopup() {
        int quantity = RemoteConfigDefaultValues.Ads.VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get(RemoteConfigKeys.Ads.VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP);
            if (remoteConfigValue != null) {
                try {
                    quantity = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    return quantity;
                }
            } else {
                return quantity;
            }
        } else {
            return quantity;
        }
        return quantity;
    }

    /**
     * Ad kinds for getMediatorPriority. None has no key and gets special handling there.
     */
    public enum Selectors {
        Banner,
        Interstitial,
        RewardedVideo,
        None
    }

}
