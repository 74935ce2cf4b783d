// Stand-in (stubs/) for Play Games' Quest: an id and its current milestone. No quest is ever
// offered; tests build one to complete it (Quests.completeQuest).
package com.google.android.gms.games.quest;

public class Quest {
    private final String questId;
    private final Milestone currentMilestone;

    public Quest(String questId, Milestone currentMilestone) {
        this.questId = questId;
        this.currentMilestone = currentMilestone;
    }

    public String getQuestId() {
        return questId;
    }

    public Milestone getCurrentMilestone() {
        return currentMilestone;
    }
}
