// Stand-in (stubs/) for Google's Mediation Test Suite: keeps the test devices and records each
// launch (the AdMob app id it was opened for) so a test can see it.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MediationTestSuite {
    private static final List<String> sTestDevices = new ArrayList<>();
    private static final List<String> sLaunches = new ArrayList<>();

    public static void addTestDevice(String deviceId) {
        sTestDevices.add(deviceId);
    }

    public static void launch(Context context, String appId) {
        sLaunches.add(appId);
    }

    public static List<String> getTestDevices() {
        return sTestDevices;
    }

    /** The app ids of every launch so far, oldest first. */
    public static List<String> getLaunches() {
        return sLaunches;
    }
}
