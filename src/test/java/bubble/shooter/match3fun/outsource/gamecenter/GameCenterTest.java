/*
 * Robolectric tests of the Games bridges GameCenter, GooglePlayServices and GameProgress over the
 * activity's GoogleApiClient. Each test launches the activity, empties the start-for-result queue
 * and the recorded leaderboard, achievement and quest data, and then calls the static bridge
 * methods. The client is used connected, disconnected, or made to fail through
 * GoogleApiClient.connectFailure. Screens started for a result are read back by started() as an
 * action plus a request code, and run drains the main looper so connection callbacks complete;
 * connectAgain clears the static failure after each test.
 */
package bubble.shooter.match3fun.outsource.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.Quests;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    /**
     * All three leaderboards are expected under this one id.
     */
    private static final String BOARD = "CgkI0000000000EAIQAA";
    private BubbleShooterOriginal activity;
    private GoogleApiClient client;

    @Before
    public void launch() {
        activity = GameHost.launch().get();
        client = activity.mGoogleApiClient;
        // Drains screens started during launch, so started() sees only those the test causes.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        NativeGame.calls.clear();
        Leaderboards.scores.clear();
        Achievements.unlocked.clear();
        Achievements.increments.clear();
        Quests.claims.clear();
    }

    @After
    public void connectAgain() {
        GoogleApiClient.connectFailure = null;
    }

    private static void run() {
        GameHost.runLooper(Duration.ofSeconds(1));
    }

    /** The action and request code of the next screen started for a result, or null. */
    private String started() {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next == null ? null : next.intent.getAction() + " " + next.requestCode;
    }

    @Test
    public void leaderboardsShowWhenConnectedElseConnect() {
        assertTrue(client.isConnected());
        // While connected, each call starts the leaderboard screen with request code 1.
        GameCenter.showClassicLeaderBoard();
        GameCenter.showPuzzleLeaderBoard();
        GameCenter.showLevelsLeaderBoard();
        for (int i = 0; i < 3; i++) {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, next.intent.getAction());
            assertEquals(BOARD, next.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
            assertEquals(1, next.requestCode);
        }

        // Disconnected, the call starts a connect instead, and the screen is not opened after the
        // connect completes.
        client.disconnect();
        GameCenter.showClassicLeaderBoard();
        assertTrue(client.isConnecting());
        run();
        assertTrue(client.isConnected());
        assertNull(started());
    }

    @Test
    public void scoresSubmitWhenConnectedElseKeepTheBest() {
        GameCenter.submitScoreClassic(500);
        GameCenter.submitScoreLevels(600);
        GameCenter.submitScorePuzzle(700);
        // While connected, each score is submitted at once.
        assertEquals(Arrays.asList(500L, 600L, 700L), Leaderboards.scores.get(BOARD));

        client.disconnect();
        // Disconnected, nothing is submitted and one score is kept under levelSaved in the default
        // preferences: 300 stays rather than the later 200.
        GameCenter.submitScoreClassic(300);
        GameCenter.submitScoreLevels(200);
        assertEquals(300, PreferenceManager.getDefaultSharedPreferences(activity).getInt("levelSaved", 0));
        assertEquals(3, Leaderboards.scores.get(BOARD).size());

        // the kept best is submitted on the next connect, once; the player's other data stays
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("coins", 20).commit();
        // Across two connect cycles the kept 300 is sent only once, and the coins value of 20
        // written beforehand must still be what getPrizeCount returns.
        client.connect();
        run();
        client.disconnect();
        client.connect();
        run();
        assertEquals(Arrays.asList(500L, 600L, 700L, 300L), Leaderboards.scores.get(BOARD));
        assertEquals(20, GooglePlayServices.getPrizeCount());
    }

    @Test
    public void achievementsShowWhenConnectedElseConnectThenShowOnce() {
        GameCenter.showAchievements();
        // The achievements screen uses request code 100.
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS + " 100", started());

        client.disconnect();
        // Disconnected, the request connects first and shows the screen once the looper runs. A
        // later reconnect must not show it again.
        GooglePlayServices.showAchievements();
        assertNull(started());
        run();
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS + " 100", started());
        client.disconnect();
        client.connect();
        run();
        assertNull(started());
    }

    @Test
    public void pendingAchievementsAreSentOnConnect() {
        client.disconnect();
        GameProgress progress = BubbleShooterOriginal.progress;
        // Disconnected, the unlock and the increments are held. On connect, a1 is unlocked once
        // and the a2 increments are sent summed, 2 + 3 = 5, and a second connect sends nothing
        // more.
        progress.PublishAchievement(client, "a1");
        progress.IncrementAchievement(client, "a2", 2);
        progress.IncrementAchievement(client, "a2", 3);
        assertTrue(Achievements.unlocked.isEmpty() && Achievements.increments.isEmpty());

        client.connect();
        run();
        assertEquals(Collections.singleton("a1"), Achievements.unlocked);
        assertEquals(Collections.singletonMap("a2", 5), Achievements.increments);
        client.disconnect();
        client.connect();
        run();
        assertEquals(Collections.singletonMap("a2", 5), Achievements.increments);
    }

    @Test
    public void questsShowWhenConnectedElseConnectThenShow() {
        GooglePlayServices.showQuests();
        // The quests screen uses request code 0, and when disconnected it behaves like
        // achievements: connect first, then show.
        assertEquals(Quests.ACTION_SHOW_QUESTS + " 0", started());

        client.disconnect();
        GooglePlayServices.showQuests();
        assertNull(started());
        run();
        assertEquals(Quests.ACTION_SHOW_QUESTS + " 0", started());
    }

    @Test
    public void gamesScreensAskedForWithoutAClientDoNothing() {
        // With no client, all six requests must start nothing; the finally block restores the
        // client for the rest of the test class.
        activity.mGoogleApiClient = null;
        try {
            GameCenter.showClassicLeaderBoard();
            GameCenter.showPuzzleLeaderBoard();
            GameCenter.showLevelsLeaderBoard();
            GameCenter.showAchievements();
            GooglePlayServices.showAchievements();
            GooglePlayServices.showQuests();
            run();
            assertNull(started());
        } finally {
            activity.mGoogleApiClient = client;
        }
    }

    @Test
    public void checkQuestsReportsNoneWithoutQuestsOrConnection() {
        GooglePlayServices.checkQuests();
        run();
        // A connected client without quests reports false after the looper runs.
        assertEquals(Arrays.asList("callBackLoadQuests(false)"), NativeGame.calls);
        client.disconnect();
        GooglePlayServices.checkQuests();
        // A disconnected client reports false at once, without the looper running.
        assertEquals(Collections.nCopies(2, "callBackLoadQuests(false)"), NativeGame.calls);
    }

    @Test
    public void completedQuestIsClaimedAndItsCoinsArePaidOnce() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("coins", 20).commit();
        // The completed quest's milestone carries 50 coins. It must be claimed as q1/m1 and added
        // to the 20 stored coins, giving 70; a second getPrizeCount gives 0, so the prize is paid
        // once.
        Quests.completeQuest(new Quest("q1", new Milestone("m1", "{\"coins\":50}".getBytes())));
        run();
        assertEquals(Arrays.asList("q1/m1"), Quests.claims);
        assertEquals(70, GooglePlayServices.getPrizeCount());
        assertEquals(0, GooglePlayServices.getPrizeCount());
    }

    @Test
    public void failureWithResolutionStartsItOnceAndItsResultReconnects() {
        Intent resolution = new Intent("sign-in");
        // A sign-in failure that carries a resolution intent.
        GoogleApiClient.connectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution);
        client.disconnect();
        client.connect();
        run();
        // A plain connect with this failure starts nothing.
        assertNull(started()); // no Games screen asked for

        GameCenter.showAchievements();
        run();
        // A Games request starts the resolution with request code 12321, and a second request
        // while it is pending starts nothing.
        assertEquals("sign-in 12321", started());
        GooglePlayServices.showQuests();
        run();
        assertNull(started());

        GoogleApiClient.connectFailure = null;
        // An OK result for the resolution reconnects and then shows the first requested screen.
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_OK, null);
        run();
        assertTrue(client.isConnected());
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS + " 100", started());
    }

    @Test
    public void failureWithoutResolutionShowsOneErrorDialog() {
        // SERVICE_MISSING carries no resolution: the first failing request shows one error dialog,
        // and a later request neither adds a dialog nor starts a screen.
        GoogleApiClient.connectFailure = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
        client.disconnect();
        GooglePlayServices.showQuests();
        run();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GameCenter.showAchievements();
        run();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(started());
    }
}
