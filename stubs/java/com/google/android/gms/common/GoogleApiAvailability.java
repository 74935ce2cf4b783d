// Stand-in (stubs/) for Play services' GoogleApiAvailability: answers `status` (SUCCESS unless a
// test sets another ConnectionResult code).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static int status = ConnectionResult.SUCCESS;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
