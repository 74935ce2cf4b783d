// Stand-in (stubs/) for the Facebook SDK's AppEventsLogger: activateApp is logged and counted.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static int activations;

    public static void activateApp(Application application) {
        activations++;
        Log.i("AppEventsLogger", "activateApp");
    }
}
