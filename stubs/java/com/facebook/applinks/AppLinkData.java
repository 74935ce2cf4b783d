// Stand-in (stubs/) for the Facebook SDK's AppLinkData: there is never a deferred app link, so
// fetchDeferredAppLinkData hands null to the handler on the main looper.
package com.facebook.applinks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                handler.onDeferredAppLinkDataFetched(null);
            }
        });
    }
}
