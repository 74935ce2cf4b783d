// Stand-in (stubs/) for the Facebook SDK's AppInviteDialog: can always show; show opens nothing
// and keeps the content in `shown` for tests.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    public static final List<AppInviteContent> shown = new ArrayList<>();

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        shown.add(content);
    }
}
