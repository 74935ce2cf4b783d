// Stand-in (stubs/) for Fyber's InneractiveAdManager: initialisation (the project serves no Fyber
// ads itself, so it has nothing to set up).
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    public static void initialize(Context context, String appId) {
    }
}
