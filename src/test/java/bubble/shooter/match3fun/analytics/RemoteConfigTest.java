/*
 * Tests how RemoteConfig uses fetched Firebase Remote Config values at game start. It covers a
 * numeric parameter, an experiment-group user property, a promotional dialog shown once, the
 * out-of-moves settings, and the defaults used when values cannot be read. Each start drops the
 * cached FirebaseRemoteConfig singleton and serves a JSON file through stubs.remoteConfigFile. It
 * then clears saved preferences and launches the game again.
 */
package bubble.shooter.match3fun.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.cpp.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @After
    public void tearDown() {
        System.clearProperty("stubs.remoteConfigFile");
    }

    /** A new start (new Firebase Remote Config) whose fetch serves the JSON; preferences cleared. */
    private static void start(String json) throws Exception {
        // Clearing the static sInstance by reflection makes the launch build a new instance that
        // fetches the new file, instead of keeping the earlier values.
        Field f = FirebaseRemoteConfig.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        // The tests write JSON with single quotes; turning them into double quotes makes the file
        // valid JSON.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.remoteConfigFile", file.getPath());
        // Clears saved flags such as shown campaigns from an earlier start; this is skipped when
        // the manager does not exist yet.
        if (SharedPreferncesManager.getInstance() != null) {
            SharedPreferncesManager.getInstance().edit().clear().commit();
        }
        GameHost.launch();
    }

    @Test
    public void fetchAtStartSetsStartPresentMoveFromTestparamAndTheExperimentGroup() throws Exception {
        start("{'testparam':'7','experimentGroup619':'TestGroupA','_619_timestamp_start':1,'_619_timestamp_end':4102444800}");
        assertEquals(7, RemoteConfig._getStartPresentMove());
        // The group value becomes a Firebase user property under its own key when the given start
        // and end timestamps are present.
        assertEquals("TestGroupA", FirebaseAnalytics.getUserProperties().get("experimentGroup619"));
        start("{'testparam':'seven'}");
        // A testparam that is not numeric falls back to 4.
        assertEquals(4, RemoteConfig._getStartPresentMove());
    }

    @Test
    public void promotionalDialogShowsOnceForTheFetchedCampaign() throws Exception {
        start("{'promotional_dialog':{'on':1,'campaign_id':3}}");
        assertTrue(RemoteConfig._shouldShowPromotionalDialog(3));
        // Only the fetched campaign id 3 qualifies; 2 does not match it.
        assertFalse(RemoteConfig._shouldShowPromotionalDialog(2));
        // Marking campaign 3 as shown saves campaign_id_3 and logs the open event; after that,
        // campaign 3 no longer shows.
        RemoteConfig._setShownPromotionalDailod(3);
        assertTrue(SharedPreferncesManager.getBoolean("campaign_id_3"));
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getLoggedEvents();
        assertEquals("Promotional_dailog_open", events.get(events.size() - 1).name);
        assertFalse(RemoteConfig._shouldShowPromotionalDialog(3));
    }

    @Test
    public void gettersAnswerFetchedOutOfMovesConfigAndFixedValues() throws Exception {
        start("{'video_focused_oom_non_payers_abstract':{'out_of_moves_flow':'video_focused','cap':6,'cool':1,'timer':15}}");
        assertTrue(RemoteConfig._getIsVideoFocusedOOMon());
        assertEquals(15, RemoteConfig._getRoboOutMovesTimer());
        assertEquals(6, RemoteConfig._getRoboOutMovesCap());
        assertEquals(1, RemoteConfig._getInterAfterRVcooldown());
        // These values are not in the JSON, so the getters give fixed results: move amount 0, test
        // flag true, and fixed places and placements strings.
        assertEquals(0, RemoteConfig._getRoboOutMovesMoveAmount());
        assertTrue(RemoteConfig._getIsTestOn());
        assertEquals("2/4/", RemoteConfig._getVideoPopupPlaces());
        assertEquals("item_storecoin_bankback2back_mapback2back_daily_bonus", RemoteConfig._getTestPlacements());
    }

    @Test
    public void unreadableConfigurationsFallBackToDefaults() throws Exception {
        // A string where an object is expected, or broken nested JSON, leaves the defaults: dialog
        // off, video-focused flow off, timer 10, cap 3, cooldown 0.
        start("{'promotional_dialog':'NotInUsa','video_focused_oom_non_payers_abstract':'{broken'}");
        assertFalse(RemoteConfig._shouldShowPromotionalDialog(-1));
        assertFalse(RemoteConfig._getIsVideoFocusedOOMon());
        assertEquals(10, RemoteConfig._getRoboOutMovesTimer());
        assertEquals(3, RemoteConfig._getRoboOutMovesCap());
        assertEquals(0, RemoteConfig._getInterAfterRVcooldown());
    }
}
