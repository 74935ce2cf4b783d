// Stand-in (stubs/) for MoPub's SDK entry point: initialisation always finishes; the listener, if
// any, is told on the main looper (the project serves no MoPub ads itself).
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
