/*
 * Sends achievement unlocks, achievement increments and leaderboard scores to Google Play Games
 * when the activity's client is connected, and otherwise queues them in the default
 * SharedPreferences. The queue uses the keys "pubAch" for ids to unlock, "pubAchInc" for ids to
 * increment with each pending total stored under the id itself, and "levelSaved" for the best
 * score. Save replays everything queued through the given client and then removes those keys.
 */
package bubble.shooter.match3fun.outsource.gamecenter;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashSet;
import java.util.Set;

public class GameProgress {
    void PublishAchievement(GoogleApiClient googleApiClient, String achievementId) {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            // The connection check reads the activity's client, while the unlock uses the client
            // passed in.
            Games.Achievements.unlock(googleApiClient, achievementId);
        } else {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);

            // copy: the set returned by SharedPreferences must not be modified
            Set<String> achievementIds = new HashSet<String>(spf.getStringSet("pubAch", new HashSet<String>()));
            // Because this is a set, repeated offline unlocks of one id are kept once.
            achievementIds.add(achievementId);
            SharedPreferences.Editor spEd = spf.edit();
            spEd.putStringSet("pubAch", achievementIds);
            spEd.commit();
        }
    }

    void IncrementAchievement(GoogleApiClient googleApiClient, String achievementId, int increment) {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            Games.Achievements.increment(googleApiClient, achievementId, increment);
        } else {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);

            // copy: the set returned by SharedPreferences must not be modified
            Set<String> achievementIds = new HashSet<String>(spf.getStringSet("pubAchInc", new HashSet<String>()));
            achievementIds.add(achievementId);
            // Pending increments add up under a key equal to the achievement id. For example,
            // offline increments of 2 and then 3 leave 5, which Save sends as a single increment
            // of 5.
            int storedIncrement = spf.getInt(achievementId, 0);
            SharedPreferences.Editor spEd = spf.edit();
            spEd.putStringSet("pubAchInc", achievementIds);
            spEd.putInt(achievementId, storedIncrement + increment);
            spEd.commit();
        }
    }

    public void Save(GoogleApiClient googleApiClient) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
        // No copy is needed here, because the set is only iterated and never modified.
        Set<String> achievementIds = spf.getStringSet("pubAch", new HashSet<String>());
        for (String achievementId : achievementIds) {
            Games.Achievements.unlock(googleApiClient, achievementId);
        }


        achievementIds = spf.getStringSet("pubAchInc", new HashSet<String>());
        for (String achievementId : achievementIds) {
            // Ids listed in the set but with no stored total are sent with an increment of 0.
            int pendingIncrement = spf.getInt(achievementId, 0);
            Games.Achievements.increment(googleApiClient, achievementId, pendingIncrement);
        }


        int levelSaved = spf.getInt("levelSaved", 0);
        // A value of 0 means nothing is queued. SubmitScore only stores scores above the saved
        // value, which defaults to 0, so a score of 0 or less is never queued.
        if (levelSaved > 0) {
            Games.Leaderboards.submitScore(googleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level), levelSaved);
        }

        int firstTime = spf.getInt("FirstTime", 0);
        SharedPreferences.Editor spEd = spf.edit();
        // only what was kept offline and has now been sent: the other preferences stay
        spEd.remove("pubAch").remove("pubAchInc").remove("levelSaved");
        // At this point achievementIds holds the "pubAchInc" set, so this loop clears the per-id
        // increment totals that were just sent.
        for (String achievementId : achievementIds) {
            spEd.remove(achievementId);
        }
        // FirstTime is written back with the value read above. If the key was absent, it now
        // exists with the value 0.
        spEd.putInt("FirstTime", firstTime);
        spEd.commit();
    }

    void SubmitScore(GoogleApiClient googleApiClient, String leaderboardId, int score) {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(googleApiClient, leaderboardId, score);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
            int savedLevel = spf.getInt("levelSaved", 0);
            // Only the maximum is kept. With 12 saved, a score of 9 leaves 12, and a score of 15
            // replaces it.
            if (score > savedLevel) {
                SharedPreferences.Editor spEd = spf.edit();
                spEd.putInt("levelSaved", score);
                spEd.commit();
            }
        }
    }

    void SubmitEvent(GoogleApiClient googleApiClient, String eventId, int value) {

    }
}
