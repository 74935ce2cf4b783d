/*
 * Checks the remote config manager across game starts. Values fetched from Firebase are saved into
 * shared preferences as text and read back through RemoteConfigPlatformBridge's typed getters. A
 * failed fetch falls back to values saved by an earlier start, or else to defaults, and unreadable
 * values also give defaults. Ads are created once per start whether the fetch succeeds or fails.
 * The start helper resets both config singletons, points the fetch at a temporary JSON file or at
 * none, and can clear preferences, so each test chooses what an earlier run left behind.
 */
package com.nortarix.global_module.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger.Selectors;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.cocos2dx.cpp.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigMangerTest {
    /**
     * Single quotes keep the JSON readable in Java, and start swaps them for double quotes. Values
     * come as numbers, strings, booleans and nested objects, so each way the getters parse is
     * exercised.
     */
    private static final String VALUES = "{'interstitial_cool_down':45,'min_level_to_show_interstitial_from':'7',"
            + "'supper_boost_max_lvl':9,'supper_boost_max_step':3,'level_fails':'3,5',"
            + "'use_special_banners_placements_map':'true','tournament_btn_anim_active_on_level_finish':false,"
            + "'tournament_btn_cup_anim_active':'no','sessions_quantity_before_repeating_gdpr_popup':4,"
            + "'gdpr_popups_quantity':6,'video_quantity_before_repeating_gdpr_popup':8,"
            + "'can_show_non_targeted_ads':true,'testparam':'6','mediator_banner_priority':2,"
            + "'mediator_interstitial_priority':3,'promotional_dialog':{'on':1,'campaign_id':5},"
            + "'video_focused_oom_non_payers_abstract':{'out_of_moves_flow':'video_focused','cap':5,'cool':2,'timer':20}}";

    @After
    public void tearDown() {
        // The last start leaves the property set. Clearing it keeps later fetches from serving
        // this JSON.
        System.clearProperty("stubs.remoteConfigFile");
    }

    /** A new start (new config singletons) whose fetch serves the JSON, or fails when it is null. */
    private static void start(String json, boolean clearPreferences) throws Exception {
        // Nulling sInstance on both classes makes the next start build new singletons that fetch
        // again, instead of keeping the first values fetched in this process.
        for (Class<?> c : new Class<?>[] {RemoteConfigManger.class, FirebaseRemoteConfig.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The property is cleared first, so a null JSON leaves no file and the fetch fails.
        System.clearProperty("stubs.remoteConfigFile");
        if (json != null) {
            File file = File.createTempFile("remote-config", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            System.setProperty("stubs.remoteConfigFile", file.getPath());
        }
        // Preferences can only be cleared once an earlier start has set up the manager. Passing
        // false keeps what an earlier start saved.
        if (clearPreferences && SharedPreferncesManager.getInstance() != null) {
            SharedPreferncesManager.getInstance().edit().clear().commit();
        }
        // Clearing the log here means adsCreated counts only this start's log lines.
        ShadowLog.clear();
        GameHost.launch();
    }

    /** Each createAds makes a new AdMob interstitial, which logs its creation. */
    private static int adsCreated() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Razvan")) {
            if (item.msg.endsWith("AdMobInter : Create")) n++;
        }
        return n;
    }

    @Test
    public void fetchAtStartSavesEveryValueAndCreatesAdsOnce() throws Exception {
        start(VALUES, true);
        SharedPreferences prefs = SharedPreferncesManager.getInstance();
        // Numbers and booleans are saved as text: 45 becomes "45" and false becomes "false".
        assertEquals("45", prefs.getString("interstitial_cool_down", null));
        assertEquals("3,5", prefs.getString("level_fails", null));
        assertEquals("false", prefs.getString("tournament_btn_anim_active_on_level_finish", null));
        assertEquals(1, adsCreated());
        GameHost.runLooper(Duration.ofSeconds(10));
        // Ten more seconds of main looper let the fetch finish, and it must not create the ads a
        // second time.
        assertEquals(1, adsCreated());
    }

    @Test
    public void aManagerWithoutBridgeAnswersFetchedValues() throws Exception {
        start(VALUES, true);
        Field f = RemoteConfigManger.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // Only the manager is reset here. Firebase keeps the values it already fetched, and the
        // new manager is given null as its second argument.
        f.set(null, null);
        RemoteConfigManger manager = RemoteConfigManger.getInstance();
        manager.fetchFireBaseRemoteConfig(BubbleShooterOriginal._activity, null);
        GameHost.runLooper(Duration.ofSeconds(1));
        // One second of looper time is enough for the new manager to answer 45.
        assertEquals(45, manager.getInterstitialCoolDown());
    }

    @Test
    public void failedFetchStillCreatesAdsOnce() throws Exception {
        start(null, true);
        GameHost.runLooper(Duration.ofSeconds(10));
        // Ads are still created, exactly once, when no file is served.
        assertEquals(1, adsCreated());
    }

    @Test
    public void gettersAnswerFetchedValues() throws Exception {
        start(VALUES, true);
        assertEquals(45, RemoteConfigPlatformBridge.getInterstitialCoolDown());
        // A number sent as the string '7' still reads as 7.
        assertEquals(7, RemoteConfigPlatformBridge.getMinimumLevelToShowInterstitialFrom());
        assertEquals(9, RemoteConfigPlatformBridge.getSuperBoostMaxLevel());
        assertEquals(3, RemoteConfigPlatformBridge.getSuperBoostMaxStep());
        assertEquals("3,5", RemoteConfigPlatformBridge.getLevelFails());
        // 'true' as text turns the MAP placement on. LEVEL_START has no key in VALUES and reads
        // false.
        assertTrue(RemoteConfigPlatformBridge.getIfSpecificBannerIsActive("MAP"));
        assertFalse(RemoteConfigPlatformBridge.getIfSpecificBannerIsActive("LEVEL_START"));
        assertFalse(RemoteConfigPlatformBridge.getTournamentBtnAnimActive());
        // The text 'no' reads as false.
        assertFalse(RemoteConfigPlatformBridge.getCupAnimActiveOnTournamentBtn());
        assertEquals(4, RemoteConfigPlatformBridge.getSessionsQuantityBeforeRepeatingGdprPopup());
        assertEquals(6, RemoteConfigPlatformBridge.getGdprPopupsQuantity());
        assertEquals(8, RemoteConfigPlatformBridge.getVideoQuantityBeforeRepeatingGdprPopup());
        assertTrue(RemoteConfigPlatformBridge.getCanShowNonTargetedAds());
        // getStartPresentMove reads testparam, so '6' gives 6.
        assertEquals(6, RemoteConfigPlatformBridge.getStartPresentMove());
        assertEquals("2/4/", RemoteConfigPlatformBridge.getVideoPopupPlaces());
        assertTrue(RemoteConfigPlatformBridge.getIsVideoFocusedOOMon());
        // Timer 20, cap 5 and cool 2 come from the nested out-of-moves object. That object has no
        // move amount, so the move amount reads 0.
        assertEquals(20, RemoteConfigPlatformBridge.getRoboOutMovesTimer());
        assertEquals(5, RemoteConfigPlatformBridge.getRoboOutMovesCap());
        assertEquals(2, RemoteConfigPlatformBridge.getInterAfterRVcooldown());
        assertEquals(0, RemoteConfigPlatformBridge.getRoboOutMovesMoveAmount());
        RemoteConfigManger manager = RemoteConfigManger.getInstance();
        assertEquals(2, manager.getMediatorPriority(Selectors.Banner));
        assertEquals(3, manager.getMediatorPriority(Selectors.Interstitial));
        // RewardedVideo has no key in VALUES and reads 1, as Selectors.None does.
        assertEquals(1, manager.getMediatorPriority(Selectors.RewardedVideo));
        assertEquals(1, manager.getMediatorPriority(Selectors.None));
    }

    @Test
    public void promotionalDialogShowsOnceForTheFetchedCampaign() throws Exception {
        start(VALUES, true);
        // With on set to 1 and campaign 5, only campaign 5 is offered.
        assertTrue(RemoteConfigPlatformBridge.shouldShowPromotionalDialog(5));
        assertFalse(RemoteConfigPlatformBridge.shouldShowPromotionalDialog(4));
        RemoteConfigPlatformBridge.setShownPromotionalDailod(5);
        // Marking it shown saves campaign_id_5 and logs Promotional_dailog_open as the latest
        // event; after that, campaign 5 is refused.
        assertTrue(SharedPreferncesManager.getInstance().getBoolean("campaign_id_5", false));
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getLoggedEvents();
        assertEquals("Promotional_dailog_open", events.get(events.size() - 1).name);
        assertFalse(RemoteConfigPlatformBridge.shouldShowPromotionalDialog(5));
    }

    @Test
    public void failedFetchAnswersValuesSavedByAnEarlierRunElseDefaults() throws Exception {
        start(VALUES, true);
        // The second start keeps the preferences the first start saved, and its fetch fails.
        start(null, false);
        assertEquals(45, RemoteConfigPlatformBridge.getInterstitialCoolDown());
        assertEquals(7, RemoteConfigPlatformBridge.getMinimumLevelToShowInterstitialFrom());
        assertEquals("3,5", RemoteConfigPlatformBridge.getLevelFails());
        assertTrue(RemoteConfigPlatformBridge.getIfSpecificBannerIsActive("MAP"));
        assertFalse(RemoteConfigPlatformBridge.getCupAnimActiveOnTournamentBtn());
        assertEquals(2, RemoteConfigManger.getInstance().getMediatorPriority(Selectors.Banner));
        // the GDPR getters, the present move and Selectors.None do not read saved values
        assertEquals(2, RemoteConfigPlatformBridge.getGdprPopupsQuantity());
        assertFalse(RemoteConfigPlatformBridge.getCanShowNonTargetedAds());
        assertEquals(4, RemoteConfigPlatformBridge.getStartPresentMove());
        assertEquals(0, RemoteConfigManger.getInstance().getMediatorPriority(Selectors.None));
    }

    @Test
    public void unreadableFetchedValuesFallBackToDefaults() throws Exception {
        start("{'interstitial_cool_down':'soon','tournament_btn_cup_anim_active':'maybe','gdpr_popups_quantity':'many',"
                + "'can_show_non_targeted_ads':'perhaps','testparam':'six','mediator_banner_priority':'high',"
                + "'promotional_dialog':'NotInUsa','video_focused_oom_non_payers_abstract':'broken'}", true);
        // Each unreadable value falls back: cool down 90, cup animation on, two GDPR popups, no
        // non-targeted ads, present move 4 and banner priority 1.
        assertEquals(90, RemoteConfigPlatformBridge.getInterstitialCoolDown());
        assertTrue(RemoteConfigPlatformBridge.getCupAnimActiveOnTournamentBtn());
        assertEquals(2, RemoteConfigPlatformBridge.getGdprPopupsQuantity());
        assertFalse(RemoteConfigPlatformBridge.getCanShowNonTargetedAds());
        assertEquals(4, RemoteConfigPlatformBridge.getStartPresentMove());
        assertEquals(1, RemoteConfigManger.getInstance().getMediatorPriority(Selectors.Banner));
        // With promotional_dialog a plain string, no campaign is offered, not even -1.
        assertFalse(RemoteConfigPlatformBridge.shouldShowPromotionalDialog(-1));
        assertFalse(RemoteConfigPlatformBridge.getIsVideoFocusedOOMon());
        // A broken out-of-moves object turns the flow off and gives timer 10, cap 3 and cool down
        // 0.
        assertEquals(10, RemoteConfigPlatformBridge.getRoboOutMovesTimer());
        assertEquals(3, RemoteConfigPlatformBridge.getRoboOutMovesCap());
        assertEquals(0, RemoteConfigPlatformBridge.getInterAfterRVcooldown());
    }

    @Test
    public void savedValuesAreReadAsBooleansAndIntegers() throws Exception {
        start(null, true);
        SharedPreferences.Editor editor = SharedPreferncesManager.getInstance().edit();
        String[] texts = {"TRUE", "1", "yes", "False", "0", "no", "maybe"};
        // Keys b0 to b6 hold the texts in order.
        for (int i = 0; i < texts.length; i++) editor.putString("b" + i, texts[i]);
        editor.putBoolean("stored_boolean", true).putString("int_text", "42").putInt("int", 7)
                .putString("not_int", "4x").commit();
        RemoteConfigManger manager = RemoteConfigManger.getInstance();
        for (int i = 0; i < 6; i++) {
            // b0 to b2 (TRUE, 1, yes) read true against a default of false, and b3 to b5 (False,
            // 0, no) read false against a default of true, so case does not matter. The text
            // serves as the failure message.
            assertEquals(texts[i], i < 3, manager.sharedPreferenceValuesAsBoolean("b" + i, i >= 3));
        }
        assertFalse(manager.sharedPreferenceValuesAsBoolean("b6", false));
        // Text that is neither form gives back the default, whichever it is.
        assertTrue(manager.sharedPreferenceValuesAsBoolean("b6", true));
        // A value stored as a real boolean is read too, and a missing key gives the default.
        assertTrue(manager.sharedPreferenceValuesAsBoolean("stored_boolean", false));
        assertTrue(manager.sharedPreferenceValuesAsBoolean("missing", true));
        // A number stored as text or as an int is read, while "4x" and a missing key give the
        // default 1.
        assertEquals(42, manager.sharedPreferenceValuesAsInteger("int_text", 1));
        assertEquals(7, manager.sharedPreferenceValuesAsInteger("int", 1));
        assertEquals(1, manager.sharedPreferenceValuesAsInteger("not_int", 1));
        assertEquals(1, manager.sharedPreferenceValuesAsInteger("missing", 1));
    }
}
