// Stand-in (stubs/) for Play Games' Quests: no quests are offered (load gives an empty buffer); the
// quests screen is an Intent; claims are kept in `claims` ("questId/milestoneId"); the registered
// listener is kept so a test can complete a quest with completeQuest.
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.List;

public class Quests {
    public interface LoadQuestsResult extends Result {
        QuestBuffer getQuests();
    }

    public static final String ACTION_SHOW_QUESTS = "com.google.android.gms.games.SHOW_QUESTS";
    public static final String EXTRA_QUEST_SELECTORS = "com.google.android.gms.games.QUEST_SELECTORS";
    public static final List<String> claims = new ArrayList<>();
    public static QuestUpdateListener listener;

    public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
        return new Intent(ACTION_SHOW_QUESTS).putExtra(EXTRA_QUEST_SELECTORS, questSelectors);
    }

    public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder, boolean forceReload) {
        return new PendingResult<LoadQuestsResult>(new LoadQuestsResult() {
            public QuestBuffer getQuests() {
                return new QuestBuffer();
            }
        });
    }

    public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener questUpdateListener) {
        listener = questUpdateListener;
    }

    public void claim(GoogleApiClient client, String questId, String milestoneId) {
        claims.add(questId + "/" + milestoneId);
    }

    /** For tests: tells the registered listener on the main looper that the quest is completed. */
    public static void completeQuest(final Quest quest) {
        final QuestUpdateListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    target.onQuestCompleted(quest);
                }
            });
        }
    }
}
