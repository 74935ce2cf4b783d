/*
 * Fetches Firebase Remote Config once per instance and copies selected parameters into static
 * fields that the game reads through the static getters prefixed with an underscore. The
 * constructor sets defaults and starts an asynchronous fetch. Only its completion callback, on
 * success, activates the new values and runs the promotional-dialog, out-of-moves video and
 * experiment parsers. Each JSON parameter falls back to its built-in default string when empty,
 * and each parser resets its fields to fixed values when the JSON is malformed. Until the callback
 * runs, the getters return the static initial values.
 */
package bubble.shooter.match3fun.analytics;

import android.text.TextUtils;
import android.util.Log;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.monetization.ads.AdsModule;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Written by the fetch callback; falls back to 4 whenever the fetched string is not an
     * integer.
     */
    private static int RCStartPresentMove = 4;
    private static boolean TestGroupON = true;
    /**
     * item_store, coin_bank, back2back_map and back2back_daily_bonus are never reassigned in this
     * class, so _getTestPlacements always sees them as 1.
     */
    private static int coin_bank = 1;
    private static int item_store = 1;
    private static int back2back_map = 1;
    private static int back2back_daily_bonus = 1;
    private static String popupArray = "2/4/";
    /**
     * Filled by parsePromotionalDialogConfig; campaign id -1 together with false is the state both
     * the default JSON and a parse failure produce.
     */
    private static boolean sShowPromotionalDialog = false;
    private static int sPromotionalDialogCampaignId = -1;
    private static boolean sIsOOMvideoFocusedOn = false; // just a local default which if remote config fails will contain the correct default
    /**
     * These initial values equal the default JSON and the reset in parseVideoFocusedOOMConfig, so
     * the out-of-moves settings are the same before a fetch, on an empty value and on bad JSON.
     */
    private static int sOOMvideoFocusedTimer = 10;
    private static int sOOMvideoFocusedCap = 3;
    private static int sOOMvideoFocusedCool = 0;
    public static final String FIREBASE_PARAMETER_PROMOTIONAL_DIALO = "promotional_dialog";
    /**
     * The shape parsePromotionalDialogConfig expects: on is 1 to enable, campaign_id is an int.
     */
    public static final String FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG = "{\"on\":0,\"campaign_id\":-1}";
    public static final String FIREBASE_VALUE_NON_US_PROMOTIONAL_DIALOG = "NotInUsa";
    public static final String FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED = "video_focused_oom_non_payers_abstract";
    public static final String FIREBASE_KEY_OOM_FLOW = "out_of_moves_flow";
    public static final String FIREBASE_KEY_OOM_TIMER = "timer";
    public static final String FIREBASE_KEY_OOM_CAP = "cap";

    public static final String FIREBASE_KEY_OOM_COOL = "cool";
    /**
     * out_of_moves_flow must equal video_focused to switch the flow on; this default keeps it off.
     */
    public static final String FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT = "{\"out_of_moves_flow\":\"standard\",\"cap\":3,\"cool\":0,\"timer\":10}";


    private static boolean DEBUG_TOAST = false;

    public RemoteConfig()
    {
        RemoteConfigSetup();
    }

    public void RemoteConfigSetup()
    {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // getString returns these values before any fetch has been activated or when the server
        // has no such key.
        final Map<String, Object> defaultValues = new HashMap<String, Object>();

        //the default values
        defaultValues.put("testparam", "4");
        defaultValues.put(FIREBASE_PARAMETER_PROMOTIONAL_DIALO, FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG);
        defaultValues.put(FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED, FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT);

        mFirebaseRemoteConfig.setDefaults(defaultValues);
        long cacheExpiration = Interval.INTERVAL_HOUR; // 1 hour in seconds.

        // If logging or developer mode is enabled reduce cacheExpiration to 0 so that
        // each fetch goes to the server.
        if (Logger.isLoggingEnabled()
                || mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The listener is tied to the activity's lifecycle, so BubbleShooterOriginal._activity
        // must be set before this class is constructed.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(BubbleShooterOriginal._activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                             // Must run before the parsers so that they read the fetched values
                             // rather than the defaults or the earlier values.
                             mFirebaseRemoteConfig.activateFetched();
                             activatePromotionalDialogConfig();
                             activateVideoFocusedOOM();
                             activatePulledUpdates();
                        }
                        // Runs whether or not the fetch succeeded, and after
                        // activatePulledUpdates, so the testparam value replaces the one set from
                        // _629_start_present_move; with only the default "4" it yields 4.
                        try {
                            RCStartPresentMove = Integer.valueOf(mFirebaseRemoteConfig.getString("testparam"));
                        } catch(NumberFormatException nfe) {
                            RCStartPresentMove = 4;
                        }
                    }
                });
    }

    private void parsePromotionalDialogConfig(String jsonPromotionalDialogParamValue)
    {
        try {
            JSONObject json = new JSONObject(jsonPromotionalDialogParamValue);

            // Only exactly 1 enables the dialog; a missing key or a wrong type throws, and the
            // catch turns the dialog off.
            sShowPromotionalDialog = json.getInt("on") == 1;
            sPromotionalDialogCampaignId = json.getInt("campaign_id");

        } catch (JSONException e) {
            sShowPromotionalDialog = false;
            sPromotionalDialogCampaignId = -1;
            e.printStackTrace();
        }
    }

    private void activatePromotionalDialogConfig()
    {
        String jsonPromotionalDialogParamValue = mFirebaseRemoteConfig.getString(FIREBASE_PARAMETER_PROMOTIONAL_DIALO);
        final String promotionalDialogJson;
        // Both an empty value and the NotInUsa marker map to the default JSON, which gives off
        // with campaign -1.
        if(TextUtils.isEmpty(jsonPromotionalDialogParamValue) || FIREBASE_VALUE_NON_US_PROMOTIONAL_DIALOG.contentEquals(jsonPromotionalDialogParamValue))
        {
            promotionalDialogJson = FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG;
        }
        else
        {
            promotionalDialogJson = jsonPromotionalDialogParamValue;
        }
        parsePromotionalDialogConfig(promotionalDialogJson);
    }

    public static boolean _shouldShowPromotionalDialog(int campaignId)
    {
        // For campaignId 7 this reads the key campaign_id_7, which _setShownPromotionalDailod sets
        // once the dialog is shown, so each campaign passes this check at most once per stored
        // preferences.
        boolean userAlreadySawThisPromotionForThisCampaign = SharedPreferncesManager.getBoolean("campaign_id_" + campaignId);
        boolean coinBankRvIsAvailable = AdsModule.hasVideoAd();
        boolean correctPromotionCampaignIsSetInFireBase = sPromotionalDialogCampaignId == campaignId;
        // All four conditions must hold, including a video ad being ready right now.
        return sShowPromotionalDialog && !userAlreadySawThisPromotionForThisCampaign && coinBankRvIsAvailable && correctPromotionCampaignIsSetInFireBase;
    }

    public static void _setShownPromotionalDailod(int campaignId)
    {
        // After this, _shouldShowPromotionalDialog returns false for the same campaign id.
        SharedPreferncesManager.setBoolean("campaign_id_" + campaignId, true);
        FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity).logEvent("Promotional_dailog_open", null);
    }

    private void activatePulledUpdates() {
        try {
            RCStartPresentMove = Integer.valueOf(mFirebaseRemoteConfig.getString("_629_start_present_move"));
        } catch(NumberFormatException nfe) {
            RCStartPresentMove = 4;
        }
        String experimentGroup = mFirebaseRemoteConfig.getString("experimentGroup619");
        // Timestamps are in seconds, matching currTime, which divides milliseconds by 1000; a key
        // missing on the server reads as 0, so a window of 0 to 0 never matches.
        long start_timestamp = mFirebaseRemoteConfig.getLong("_619_timestamp_start");
        long end_timestamp = mFirebaseRemoteConfig.getLong("_619_timestamp_end");
        Date now = new Date();
        long currTime = now.getTime()/1000;

        Log.d("ALOG: FIREBASE ","currTime = " + currTime);

        // Both ends are inclusive: with start 1000 and end 2000, a currTime of exactly 2000 still
        // tags the user property.
        if (currTime >= start_timestamp && currTime <= end_timestamp) {
            FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity).setUserProperty("experimentGroup619", experimentGroup);
            Log.d("ALOG: FIREBASE ","pulled_string = " + experimentGroup);

            // Only TestGroupA sets the flag, and nothing in this class clears it.
            if (experimentGroup.equals("TestGroupA")) {
                TestGroupON = true;
            }
        }
    }

    private void activateVideoFocusedOOM()
    {
        String jsonOOMvideoFocusedParamValue = mFirebaseRemoteConfig.getString(FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED);
        Logger.logmsg("FireBaseRemoteConfig",  "FireBase OOM video focused fetched successful, configuration is " + jsonOOMvideoFocusedParamValue);
        // An empty value falls back to the default JSON, which switches the flow off.
        if(TextUtils.isEmpty(jsonOOMvideoFocusedParamValue))
        {
            jsonOOMvideoFocusedParamValue = FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT;
            Logger.logmsg("FireBaseRemoteConfig", "FireBase OOM video focused params receivied are empty, usign default config which is " + FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT);
        }
        parseVideoFocusedOOMConfig(jsonOOMvideoFocusedParamValue);
    }

    private void parseVideoFocusedOOMConfig(String jsonOOMvideoFocusedParamValue)
    {
        try {
            JSONObject json = new JSONObject(jsonOOMvideoFocusedParamValue);

            String outOfMovesFlow = json.getString(FIREBASE_KEY_OOM_FLOW);
            // Only the exact string video_focused turns the flow on; any other value turns it off,
            // but timer, cap and cool are still read.
            sIsOOMvideoFocusedOn = "video_focused".contentEquals(outOfMovesFlow);
            sOOMvideoFocusedTimer = json.getInt(FIREBASE_KEY_OOM_TIMER);
            sOOMvideoFocusedCap = json.getInt(FIREBASE_KEY_OOM_CAP);
            sOOMvideoFocusedCool = json.getInt(FIREBASE_KEY_OOM_COOL);
            Logger.logmsg("FireBaseRemoteConfig",  "Parses json string successfully");
        } catch (JSONException e) {
            Logger.logmsg("FireBaseRemoteConfig", "Failed to parse json string using default values");
            sIsOOMvideoFocusedOn = false;
            sOOMvideoFocusedTimer = 10;
            sOOMvideoFocusedCap = 3;
            sOOMvideoFocusedCool = 0;
            e.printStackTrace();
        }
    }

    public static int _getStartPresentMove () {
        return RCStartPresentMove;
    }
    public static boolean _getIsTestOn () {
        return TestGroupON;
    }

    public static String _getVideoPopupPlaces() {
        // Returns the fixed "2/4/" string; no remote parameter changes it.
        return popupArray;
    }

    public static int _getRoboOutMovesMoveAmount() {
        // Always 0; not fed by remote config.
        return 0;
    }

    public static boolean _getIsVideoFocusedOOMon()
    {
        return sIsOOMvideoFocusedOn;
    }



    public static int _getRoboOutMovesTimer() {
        return sOOMvideoFocusedTimer;
    }

    public static int _getRoboOutMovesCap() {
        // Coming from Firebase
        return sOOMvideoFocusedCap;

    }

    public static int _getInterAfterRVcooldown() {
        return sOOMvideoFocusedCool;
    }

    public static String _getTestPlacements() {
        String testPlacement = "";
        // The names are joined with no separator, so with all four flags at 1 the result is
        // item_storecoin_bankback2back_mapback2back_daily_bonus.
        if(item_store == 1) testPlacement = testPlacement.concat("item_store");
        if(coin_bank == 1) testPlacement = testPlacement.concat("coin_bank");
        if(back2back_map == 1) testPlacement = testPlacement.concat("back2back_map");
        if(back2back_daily_bonus == 1) testPlacement = testPlacement.concat("back2back_daily_bonus");
        Log.d("Razvan", "Map Timer RV : " + ((testPlacement.equals(""))? "Empty" : testPlacement));
        return testPlacement;
    }
}
