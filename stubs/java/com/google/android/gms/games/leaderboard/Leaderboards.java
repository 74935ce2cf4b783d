// Stand-in (stubs/) for Play Games' Leaderboards: the leaderboard screen is an Intent; submitted
// scores are kept in `scores` (leaderboard id -> scores in order) for tests.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final Map<String, List<Long>> scores = new LinkedHashMap<>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        List<Long> list = scores.get(leaderboardId);
        if (list == null) {
            list = new ArrayList<>();
            scores.put(leaderboardId, list);
        }
        list.add(score);
    }
}
