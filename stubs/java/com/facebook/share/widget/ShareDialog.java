// Stand-in (stubs/) for the Facebook SDK's ShareDialog: can always show; show opens nothing and
// keeps the content in `shown` for tests.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public static final List<ShareLinkContent> shown = new ArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        shown.add(content);
    }
}
