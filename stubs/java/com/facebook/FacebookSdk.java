// Stand-in (stubs/) for the Facebook SDK's FacebookSdk: sdkInitialize marks the SDK initialized at
// once and calls the InitializeCallback on the main looper.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        sdkInitialize(context, null);
    }

    public static void sdkInitialize(Context context, final InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }
}
