// Stand-in (stubs/) for Play Games' QuestBuffer: always empty, as no quests are offered.
package com.google.android.gms.games.quest;

public class QuestBuffer {
    public int getCount() {
        return 0;
    }

    public void close() {
    }
}
