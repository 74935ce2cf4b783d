// Working replacement (stubs/) for androidx.core's TaskStackBuilder: a thin layer over
// android.app.TaskStackBuilder.
package androidx.core.app;

import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder mBuilder;

    private TaskStackBuilder(Context context) {
        mBuilder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /**
     * Unlike androidx's class, this stub has no startActivities or getPendingIntent, so added
     * intents go unused.
     */
    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        mBuilder.addNextIntent(nextIntent);
        return this;
    }
}
