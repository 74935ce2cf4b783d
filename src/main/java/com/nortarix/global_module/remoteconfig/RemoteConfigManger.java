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

public class RemoteConfigManger {

    static boolean sIsOOMvideoFocusedOn;
    static int sOOMvideoFocusedTimer= 10;
    static int sOOMvideoFocusedCap= 3;
    static int sOOMvideoFocusedCool=0;

    static int RCStartPresentMove = 4;
    static String popupArray = "2/4/";
    private Map<String, FirebaseRemoteConfigValue> mValues;
    private static RemoteConfigManger sInstance;
    private final String CLASS_NAME = RemoteConfigManger.class.getSimpleName();
    public static BridgeInterfaceHeader mAppModulesBridge;
    private static int sPromotionalDialogCampaignId= -1;
    private static boolean sShowPromotionalDialog;

    private RemoteConfigManger(BridgeInterfaceHeader appModulesBridge) {
        mAppModulesBridge = appModulesBridge;
    }

    public static RemoteConfigManger getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger(null);
        }
        return sInstance;
    }

    public static RemoteConfigManger getInstance(BridgeInterfaceHeader mAppModulesBridge) {
        if (sInstance == null) {
            sInstance = new RemoteConfigManger(mAppModulesBridge);
        }
        return sInstance;
    }

    int getInterstitialCoolDown() {
        int interstitialCoolDown= 90;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("interstitial_cool_down");
            if (remoteConfigValue != null) {
                try {

                    interstitialCoolDown = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    interstitialCoolDown = sharedPreferenceValuesAsInteger("interstitial_cool_down", interstitialCoolDown);
                }
            } else {
                interstitialCoolDown = sharedPreferenceValuesAsInteger("interstitial_cool_down", interstitialCoolDown);
            }
        } else {
            interstitialCoolDown = sharedPreferenceValuesAsInteger("interstitial_cool_down", interstitialCoolDown);
        }
        return interstitialCoolDown;
    }

    public void fetchFireBaseRemoteConfig(Activity activity, OnFireBaseRemoteConfigFetchCompleted onFireBaseRemoteConfigFetchCompleted) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(getFetchTimeInterval())
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        //noinspection ConstantConditions
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            setValues(firebaseRemoteConfig);
                            activatePromotionalDialogConfig(firebaseRemoteConfig);
                            activateVideoFocusedOOM(firebaseRemoteConfig);
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Config params updated: %b", CLASS_NAME, updated));
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Fetch and activate succeeded", CLASS_NAME));
                            try {
                                RemoteConfigManger.RCStartPresentMove= Integer.parseInt(firebaseRemoteConfig.getString( "testparam"));
                            }catch (NumberFormatException except){
                                RemoteConfigManger.RCStartPresentMove= 4;
                            }
                            if (onFireBaseRemoteConfigFetchCompleted != null) {
                                onFireBaseRemoteConfigFetchCompleted.onFetchCompleted(true);
                            }
                        } else {
                            Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(), "%s, Fetch failed", CLASS_NAME));
                            RemoteConfigManger.RCStartPresentMove= 4;
                            if (onFireBaseRemoteConfigFetchCompleted != null) {
                                onFireBaseRemoteConfigFetchCompleted.onFetchCompleted(false);
                            }
                        }
                    }
                });
    }

    private boolean modulesBridgeIsAndSharedPreferencesValid() {
        return (mAppModulesBridge != null && mAppModulesBridge.getSharedPreferncesInstance() != null);
    }

    private void setValues(FirebaseRemoteConfig firebaseRemoteConfig) {
        if (mValues == null) {
            Map<String, FirebaseRemoteConfigValue> firebaseRemoteConfigValueMap = firebaseRemoteConfig.getAll();
            mValues = new TreeMap<>(firebaseRemoteConfigValueMap);
        }
        Logger.logmsg("fbRemoteConfig", String.format(Locale.getDefault(),"\n%s, setting values to %s", CLASS_NAME, getValuesAsString()));

        if (valuesMapIsValid() && modulesBridgeIsAndSharedPreferencesValid()) {
            saveValuesToSharedPreferences();
        }
    }

    private void saveValuesToSharedPreferences() {
        SharedPreferences sharedPreferences = mAppModulesBridge.getSharedPreferncesInstance();
        if (sharedPreferences != null) {
            for (Map.Entry<String,FirebaseRemoteConfigValue> entry : mValues.entrySet()) {
                FirebaseRemoteConfigValue value = entry.getValue();
                if (value != null) {
                    String key = entry.getKey();
                    String storedValue = value.asString();
                    sharedPreferences.edit().putString(key, storedValue).apply();
                    Logger.logmsg("fbRemoteConfig", "Saved firebase remote config to shared preferences --> %s,    %s", key, storedValue);
                }
            }
        }
    }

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

    private long getFetchTimeInterval() {
        return Logger.isLoggingEnabled() ? Interval.getSecondsFromSeconds(4L) : Interval.getSecondsFromHours(6L);
    }

    public boolean isInactiveInterstitialEnabled() {
        boolean enabled = true;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("use_inactive_interstitial");
            if (remoteConfigValue != null) {
                try {
                    enabled = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    enabled = sharedPreferenceValuesAsBoolean("use_inactive_interstitial", enabled);
                }
            } else {
                enabled = sharedPreferenceValuesAsBoolean("use_inactive_interstitial", enabled);
            }
        } else {
            enabled = sharedPreferenceValuesAsBoolean("use_inactive_interstitial", enabled);
        }
        return enabled;
    }

    public int getInactiveInterstitialCoolDown() {
        int inactiveInterstitialCoolDown = 90;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("inactive_interstitial_cool_down");
            if (remoteConfigValue != null) {
                try {
                    inactiveInterstitialCoolDown = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    inactiveInterstitialCoolDown = sharedPreferenceValuesAsInteger("inactive_interstitial_cool_down", inactiveInterstitialCoolDown);
                }
            } else {
                inactiveInterstitialCoolDown = sharedPreferenceValuesAsInteger("inactive_interstitial_cool_down", inactiveInterstitialCoolDown);
            }
        } else {
            inactiveInterstitialCoolDown = sharedPreferenceValuesAsInteger("inactive_interstitial_cool_down", inactiveInterstitialCoolDown);
        }
        return inactiveInterstitialCoolDown;
    }

    public boolean shouldShowPreInterstitialLayer() {
        boolean useLayer = true;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("use_pre_interstitial_layer");
            if (remoteConfigValue != null) {
                try {
                    useLayer = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    useLayer = sharedPreferenceValuesAsBoolean("use_pre_interstitial_layer", useLayer);
                }
            } else {
                useLayer = sharedPreferenceValuesAsBoolean("use_pre_interstitial_layer", useLayer);
            }
        } else {
            useLayer = sharedPreferenceValuesAsBoolean("use_pre_interstitial_layer", useLayer);
        }

        return useLayer;
    }

    private boolean valuesMapIsValid() {
        return (mValues != null && !mValues.isEmpty());
    }

    public boolean isNativeAdsEnabled() {
        boolean nativeAdsEnabled = RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("use_native_ads");
            if (remoteConfigValue != null) {
                try {
                    nativeAdsEnabled = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    nativeAdsEnabled = sharedPreferenceValuesAsBoolean("use_native_ads", nativeAdsEnabled);
                }
            } else {
                nativeAdsEnabled = sharedPreferenceValuesAsBoolean("use_native_ads", nativeAdsEnabled);
            }
        } else {
            nativeAdsEnabled = sharedPreferenceValuesAsBoolean("use_native_ads", nativeAdsEnabled);
        }
        return nativeAdsEnabled;
    }

    int getMinimumLevelToShowInterFrom() {
        int minimumLevelToShowInterFrom = 0;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("min_level_to_show_interstitial_from");
            if (remoteConfigValue != null) {
                try {
                    minimumLevelToShowInterFrom = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    minimumLevelToShowInterFrom = sharedPreferenceValuesAsInteger("min_level_to_show_interstitial_from", minimumLevelToShowInterFrom);
                }
            } else {
                minimumLevelToShowInterFrom = sharedPreferenceValuesAsInteger("min_level_to_show_interstitial_from", minimumLevelToShowInterFrom);
            }
        } else {
            minimumLevelToShowInterFrom = sharedPreferenceValuesAsInteger("min_level_to_show_interstitial_from", minimumLevelToShowInterFrom);
        }
        return minimumLevelToShowInterFrom;
    }

    public Map<String, FirebaseRemoteConfigValue> getValues() {
        return mValues;
    }

    private void parsePromotionalDialogConfig(String configuration) {
        try {
            JSONObject promotionalDialogParams = new JSONObject(configuration);
            sShowPromotionalDialog = promotionalDialogParams.getInt("on") == 1;
            sPromotionalDialogCampaignId = promotionalDialogParams.getInt("campaign_id");
        } catch (JSONException e) {
            sShowPromotionalDialog= false;
            sPromotionalDialogCampaignId= -1;
            e.printStackTrace();
        }
    }

    private void activatePromotionalDialogConfig(FirebaseRemoteConfig remoteConfig) {
        String configuration = remoteConfig.getString("promotional_dialog");
                if (TextUtils.isEmpty(configuration) ||
                        "NotInUsa".contentEquals(configuration)) {
                    configuration = "{\"on\":0,\"campaign_id\":-1}";
                }
                parsePromotionalDialogConfig(configuration);
    }

    private void activateVideoFocusedOOM(FirebaseRemoteConfig remoteConfig) {
        String configuration = remoteConfig.getString("video_focused_oom_non_payers_abstract");
        Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused fetched successful, configuration is " + configuration);
        if (TextUtils.isEmpty(configuration)) {
            configuration = "{\"out_of_moves_flow\":\"standard\",\"cap\":3,\"cool\":0,\"timer\":10}";
            Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused params receivied are empty, usign default config which is " + "{\"out_of_moves_flow\":\"standard\",\"cap\":3,\"cool\":0,\"timer\":10}");
        }
        parseVideoFocusedOOMConfig(configuration);
    }

    private void parseVideoFocusedOOMConfig(String configuration) {
        try {
            JSONObject promotionalDialogParams = new JSONObject(configuration);
            sIsOOMvideoFocusedOn = "video_focused".contentEquals(promotionalDialogParams.getString("out_of_moves_flow"));
            sOOMvideoFocusedTimer = promotionalDialogParams.getInt("timer");
            sOOMvideoFocusedCap = promotionalDialogParams.getInt("cap");
            sOOMvideoFocusedCool = promotionalDialogParams.getInt("cool");
            Logger.logmsg("FireBaseRemoteConfig", "Parses json string successfully");
        } catch (JSONException e) {
            Logger.logmsg("FireBaseRemoteConfig","Failed to parse json string using default values");
            sIsOOMvideoFocusedOn= false;
            sOOMvideoFocusedTimer= 10;
            sOOMvideoFocusedCap= 3;
            sOOMvideoFocusedCool= 0;
            e.printStackTrace();
        }
    }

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

    void setShouldShowPromotionalDialog(int campaignId) {
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            mAppModulesBridge.getSharedPreferncesInstance().edit()
                    .putBoolean("campaign_id".concat("_").concat(String.valueOf(campaignId)), true).apply();
            mAppModulesBridge.getFireBaseAnalyticsInstance().logEvent("Promotional_dailog_open", null);
        }
    }

    public boolean shouldUseInterstitialInsteadOfRvWhenNoFill() {
        boolean shouldUseInterstitialInsteadOfRVWhenNoFill = RemoteConfigDefaultValues.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("enable_interstitial_instead_of_rv_with_no_fill");
            if (remoteConfigValue != null) {
                try {
                    shouldUseInterstitialInsteadOfRVWhenNoFill = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    shouldUseInterstitialInsteadOfRVWhenNoFill = sharedPreferenceValuesAsBoolean("enable_interstitial_instead_of_rv_with_no_fill", shouldUseInterstitialInsteadOfRVWhenNoFill);
                }
            } else {
                shouldUseInterstitialInsteadOfRVWhenNoFill = sharedPreferenceValuesAsBoolean("enable_interstitial_instead_of_rv_with_no_fill", shouldUseInterstitialInsteadOfRVWhenNoFill);
            }
        } else {
            shouldUseInterstitialInsteadOfRVWhenNoFill = sharedPreferenceValuesAsBoolean("enable_interstitial_instead_of_rv_with_no_fill", shouldUseInterstitialInsteadOfRVWhenNoFill);
        }
        return shouldUseInterstitialInsteadOfRVWhenNoFill;
    }

    public int getSuperBoostMaxLevel() {
        int maxSuperBoostLevel = 5;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("supper_boost_max_lvl");
            if (remoteConfigValue != null) {
                try {
                    maxSuperBoostLevel = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    maxSuperBoostLevel = sharedPreferenceValuesAsInteger("supper_boost_max_lvl", maxSuperBoostLevel);
                }
            } else {
                maxSuperBoostLevel = sharedPreferenceValuesAsInteger("supper_boost_max_lvl", maxSuperBoostLevel);
            }
        } else {
            maxSuperBoostLevel = sharedPreferenceValuesAsInteger("supper_boost_max_lvl", maxSuperBoostLevel);
        }
        return maxSuperBoostLevel;
    }

    public int getSuperBoostMaxStep() {
        int maxSuperBoostStep = 2;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("supper_boost_max_step");
            if (remoteConfigValue != null) {
                try {
                    maxSuperBoostStep = (int) remoteConfigValue.asLong();
                } catch (IllegalArgumentException e) {
                    maxSuperBoostStep = sharedPreferenceValuesAsInteger("supper_boost_max_step", maxSuperBoostStep);
                }
            } else {
                maxSuperBoostStep = sharedPreferenceValuesAsInteger("supper_boost_max_step", maxSuperBoostStep);
            }
        } else {
            maxSuperBoostStep = sharedPreferenceValuesAsInteger("supper_boost_max_step", maxSuperBoostStep);

        }
        return maxSuperBoostStep;
    }

    public String getLevelFails() {
        String value = "";
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("level_fails");
            if (remoteConfigValue != null) {
                try {
                    value = remoteConfigValue.asString();
                } catch (IllegalArgumentException e) {
                    value = sharedPreferenceValuesAsString("level_fails", value);
                }
            } else {
                value = sharedPreferenceValuesAsString("level_fails", value);
            }
        } else {
            value = sharedPreferenceValuesAsString("level_fails", value);
        }
        return value;
    }

    /**
     * @param selector Selects which kind of ad: Selectors.Banner, Selectors.Interstitial, Selectors.RewardedVideo or Selectors.None
     * @return The configured priority of the selected ad kind, 1 if none is configured (0 for Selectors.None when no remote values are loaded)
     */
    public int getMediatorPriority(Selectors selector) {
        String key = "";
        int priority = 1;
        switch (selector) {
            case Banner:
                key = "mediator_banner_priority";
                break;
            case Interstitial:
                key = "mediator_interstitial_priority";
                break;
            case RewardedVideo:
                key = "mediator_rv_priority";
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
        String key = null;
        if (bannerLocation.contentEquals("MAP")) {
            key = "use_special_banners_placements_map";
        } else if (bannerLocation.contentEquals("LEVEL_CLEAR")) {
            key = "use_special_banners_placements_level_clear";
        } else if (bannerLocation.contentEquals("LEVEL_START")) {
            key = "use_special_banners_placements_level_start";
        }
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
        return sharedPreferenceValuesAsBoolean(key, RemoteConfigDefaultValues.Ads.shouldUseBannersOnSpecialLocations(bannerLocation));
    }

    public boolean getTournamentBtnAnimActive() {
        boolean anim_active = RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("tournament_btn_anim_active_on_level_finish");
            if (remoteConfigValue != null) {
                try {
                    anim_active = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    anim_active = sharedPreferenceValuesAsBoolean("tournament_btn_anim_active_on_level_finish", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
                }
            } else {
                anim_active = sharedPreferenceValuesAsBoolean("tournament_btn_anim_active_on_level_finish", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
            }
        } else {
            anim_active = sharedPreferenceValuesAsBoolean("tournament_btn_anim_active_on_level_finish", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
        }
        return anim_active;
    }

    public boolean getCupAnimActiveOnTournamentBtn() {
        boolean anim_active = RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("tournament_btn_cup_anim_active");
            if (remoteConfigValue != null) {
                try {
                    anim_active = remoteConfigValue.asBoolean();
                } catch (IllegalArgumentException e) {
                    anim_active = sharedPreferenceValuesAsBoolean("tournament_btn_cup_anim_active", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
                }
            } else {
                anim_active = sharedPreferenceValuesAsBoolean("tournament_btn_cup_anim_active", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
            }
        } else {
            anim_active = sharedPreferenceValuesAsBoolean("tournament_btn_cup_anim_active", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
        }
        return anim_active;
    }

    /**
     * @param key                Key for the shared preferences
     * @param defaultBoolenValue Default boolean value for the shared preferences
     * @return The value of shared preferences stored with key "key" wether boolean or string, if not found it will return the default value
     */
    public boolean sharedPreferenceValuesAsBoolean(String key, boolean defaultBoolenValue) {
        boolean value = defaultBoolenValue;
        if (modulesBridgeIsAndSharedPreferencesValid()) {
            String string = null;
            try {
                string = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
            } catch (ClassCastException ex) {
                try {
                    string = String.valueOf(mAppModulesBridge.getSharedPreferncesInstance().getBoolean(key, defaultBoolenValue));
                } catch (Exception e) {
                    return value;
                }
            }
            if (TextUtils.isEmpty(string)) {
                return value;
            }
            String lowerCaseString = string.toLowerCase();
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
            String string;
            try {
                string = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
            } catch (ClassCastException e) {
                try {
                    string = String.valueOf(mAppModulesBridge.getSharedPreferncesInstance().getInt(key, defaultValue));
                } catch (Exception ex) {
                    return value;
                }
            } catch (NullPointerException e) {
                return defaultValue;
            }
            if (TextUtils.isEmpty(string)) {
                return value;
            }
            try {
                value = Integer.parseInt(string);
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
            String string = null;
            string = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
            if (TextUtils.isEmpty(string)) {
                return value;
            }
            value = string;

        }
        return value;
    }

    public boolean shouldUseAdaptiveBanners() {
        boolean shouldUseAdaptiveBanners = RemoteConfigDefaultValues.Ads.USE_ADAPTIVE_BANNERS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("use_adaptive_banners");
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

    public boolean shouldUseInviteFriends() {
        return false;
    }

    public int getSessionsQuantityBeforeRepeatingGdprPopup() {
        int quantity = RemoteConfigDefaultValues.Ads.SESSIONS_QUANTITY_BEFORE_REPEATING_GDPR_POPUP;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("sessions_quantity_before_repeating_gdpr_popup");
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

    public int getGdprPopupsQuantity() {
        int quantity = RemoteConfigDefaultValues.Ads.GDPR_POPUPS_QUANTITY;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("gdpr_popups_quantity");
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

    public boolean getCanShowNonTargetedAds() {
        boolean canShow = RemoteConfigDefaultValues.Ads.CAN_SHOW_NON_TARGETED_ADS;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("can_show_non_targeted_ads");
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

    public int getVideoQuantityBeforeRepeatingGdprPopup() {
        int quantity = RemoteConfigDefaultValues.Ads.VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP;
        if (valuesMapIsValid()) {
            FirebaseRemoteConfigValue remoteConfigValue = mValues.get("video_quantity_before_repeating_gdpr_popup");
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

    public enum Selectors {
        Banner,
        Interstitial,
        RewardedVideo,
        None
    }

}
