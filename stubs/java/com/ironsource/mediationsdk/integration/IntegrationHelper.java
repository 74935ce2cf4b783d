// Stand-in (stubs/) for ironSource's IntegrationHelper: the integration check only logs.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "ironSource stand-in: integration valid");
    }
}
