/*
 * Exposes Play Games actions through static methods that forward to the single instance recorded
 * by the constructor, so one instance must be built before any of them is called. Building it also
 * creates a new GameProgress in the static progress field. The achievements and quests screens
 * open when the activity's client is connected; otherwise a flag is set on the activity and a
 * connection is started. checkQuests reports quest availability through the native
 * callBackLoadQuests, and getPrizeCount hands out the stored "coins" value once.
 */
package bubble.shooter.match3fun.outsource.gamecenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;
import com.nortarix.crosspromotion.CrossPromotion;

public class GooglePlayServices {
    /**
     * Each new instance overwrites both of these static fields.
     */
    private static GooglePlayServices googlePlay;
    public static GameProgress progress;

    public GooglePlayServices() {
        progress = new GameProgress();
        googlePlay = this;
    }


    /**
     * A native method whose body is bound through JNI. It receives the quest availability result
     * from checkQuests.
     */
    public static native void callBackLoadQuests(boolean questAvailable);

    public static void showAchievements() {
        googlePlay._showAchievements();
    }

    public void _showAchievements() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                // Here nativeOpened runs before the connection check, so it also runs when only a
                // connection attempt follows.
                CrossPromotion.nativeOpened();
                if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
                    BubbleShooterOriginal._activity.startActivityForResult(
                            Games.Achievements.getAchievementsIntent(BubbleShooterOriginal._activity.mGoogleApiClient),
                            100);
                } else if (BubbleShooterOriginal._activity.mGoogleApiClient != null) {
                    BubbleShooterOriginal._activity.mShowAchievements = true;
                    BubbleShooterOriginal._activity.mGoogleApiClient.connect();
                }
            }
        });
    }


    public static void submitAchieveProgress(int id, int points) {
        googlePlay._submitAchieveProgress(id, points);
    }

    public void _submitAchieveProgress(int id, int points) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void submitLvl(int levelId) {
        googlePlay._submitLvl(levelId);
    }

    public void _submitLvl(int level) {
    }


    public static void _showLeaderBoard() {
    }

    public static void _submitLevel(int level) {
    }

    public static void showQuests() {
        googlePlay._showQuests();
    }


    public void _showQuests() {

        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                CrossPromotion.nativeOpened();
                if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
                    // Opens the quests screen for a fixed list of quest selector constants, with
                    // request code 0.
                    BubbleShooterOriginal._activity.startActivityForResult(Games.Quests.getQuestsIntent(BubbleShooterOriginal._activity.mGoogleApiClient, new int[]{
                            3, 102, 5, 6, 2, 1
                    }), 0);
                } else if (BubbleShooterOriginal._activity.mGoogleApiClient != null) {
                    // The quest request is recorded on the activity before connecting, in the same
                    // way as mShowAchievements.
                    BubbleShooterOriginal._activity.mShowQuests = true;
                    BubbleShooterOriginal._activity.mGoogleApiClient.connect();
                }
            }
        });
    }

    public static void connect() {
        googlePlay._connect();
    }

    public void _connect() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                CrossPromotion.nativeOpened();
                // There is no null check here, so mGoogleApiClient must already exist or the
                // Runnable throws NullPointerException on the UI thread.
                BubbleShooterOriginal._activity.mGoogleApiClient.connect();
            }
        });
    }


    public static void submitEvent(int id, int val) {
        googlePlay._submitEvent(id, val);
    }

    public void _submitEvent(int id, int value) {

    }

    /**
     * This runs on the caller's thread. When connected, the answer arrives later through the
     * result callback; when not connected, callBackLoadQuests(false) is called before this method
     * returns.
     */
    static void checkQuests() {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            // Loads quests for one selector constant, with sort order 0 and forced reload set to
            // true.
            Games.Quests.load(BubbleShooterOriginal._activity.mGoogleApiClient, new int[]{
                    2
            }, 0, true).setResultCallback(new ResultCallback<Quests.LoadQuestsResult>() {
                public void onResult(Quests.LoadQuestsResult result) {
                    boolean questAvailable = true;

                    // Any quest in the buffer counts as available; an empty buffer reports false.
                    if (result.getQuests().getCount() > 0) {
                        questAvailable = true;
                    } else {
                        questAvailable = false;
                    }
                    callBackLoadQuests(questAvailable);
                    // The buffer is closed after its count has been read, which releases its data.
                    result.getQuests().close();
                }
            });
        } else {
            callBackLoadQuests(false);
        }
    }

    /**
     * Returns the stored "coins" value and resets it to 0, so each amount is handed out once. With
     * 40 stored, the first call returns 40 and the next returns 0. A missing key gives 0.
     */
    static int getPrizeCount() {

        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
        int prizeCount = spf.getInt("coins", 0);
        SharedPreferences.Editor spEd = spf.edit();
        spEd.putInt("coins", 0);
        spEd.commit();

        return prizeCount;
    }
}
