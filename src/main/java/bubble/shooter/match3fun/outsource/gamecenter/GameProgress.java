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
    void PublishAchievement(GoogleApiClient mGoogleApiClient, String AchievementId) {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, AchievementId);
        } else {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);

            // copy: the set returned by SharedPreferences must not be modified
            Set<String> setStr = new HashSet<String>(spf.getStringSet("pubAch", new HashSet<String>()));
            setStr.add(AchievementId);
            SharedPreferences.Editor spEd = spf.edit();
            spEd.putStringSet("pubAch", setStr);
            spEd.commit();
        }
    }

    void IncreamentAchievement(GoogleApiClient mGoogleApiClient, String AchievementId, int val) {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            Games.Achievements.increment(mGoogleApiClient, AchievementId, val);
        } else {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);

            // copy: the set returned by SharedPreferences must not be modified
            Set<String> setStr = new HashSet<String>(spf.getStringSet("pubAchInc", new HashSet<String>()));
            setStr.add(AchievementId);
            int val2 = spf.getInt(AchievementId, 0);
            SharedPreferences.Editor spEd = spf.edit();
            spEd.putStringSet("pubAchInc", setStr);
            spEd.putInt(AchievementId, val2 + val);
            spEd.commit();
        }
    }

    public void Save(GoogleApiClient mGoogleApiClient) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
        Set<String> setStr = spf.getStringSet("pubAch", new HashSet<String>());
        for (String str : setStr) {
            Games.Achievements.unlock(mGoogleApiClient, str);
        }


        setStr = spf.getStringSet("pubAchInc", new HashSet<String>());
        for (String str : setStr) {
            int val2 = spf.getInt(str, 0);
            Games.Achievements.increment(mGoogleApiClient, str, val2);
        }


        int levelSaved = spf.getInt("levelSaved", 0);
        if (levelSaved > 0) {
            Games.Leaderboards.submitScore(mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level), levelSaved);
        }

        int fst = spf.getInt("FirstTime", 0);
        SharedPreferences.Editor spEd = spf.edit();
        // only what was kept offline and has now been sent: the other preferences stay
        spEd.remove("pubAch").remove("pubAchInc").remove("levelSaved");
        for (String str : setStr) {
            spEd.remove(str);
        }
        spEd.putInt("FirstTime", fst);
        spEd.commit();
    }

    void SubmitScore(GoogleApiClient mGoogleApiClient, String LeaderBoardId, int score) {
        if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, LeaderBoardId, score);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
            int s = spf.getInt("levelSaved", 0);
            if (score > s) {
                SharedPreferences.Editor spEd = spf.edit();
                spEd.putInt("levelSaved", score);
                spEd.commit();
            }
        }
    }

    void SubmitEvent(GoogleApiClient mGoogleApiClient, String EventId, int value) {

    }
}
