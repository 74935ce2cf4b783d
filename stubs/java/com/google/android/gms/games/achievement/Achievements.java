// Stand-in (stubs/) for Play Games' Achievements: the achievements screen is an Intent; unlocks are
// kept in `unlocked` and increments summed per id in `increments` for tests.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final Set<String> unlocked = new LinkedHashSet<>();
    public static final Map<String, Integer> increments = new LinkedHashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public void unlock(GoogleApiClient client, String achievementId) {
        unlocked.add(achievementId);
    }

    public void increment(GoogleApiClient client, String achievementId, int numSteps) {
        Integer sum = increments.get(achievementId);
        increments.put(achievementId, (sum == null ? 0 : sum) + numSteps);
    }
}
