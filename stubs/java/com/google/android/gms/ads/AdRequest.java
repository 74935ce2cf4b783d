// Stand-in (stubs/) for the AdMob SDK's AdRequest: a request that keeps its test devices. Error
// codes the stand-in ads report to onAdFailedToLoad are the AdMob ones below.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> mTestDevices;

    private AdRequest(List<String> testDevices) {
        mTestDevices = Collections.unmodifiableList(new ArrayList<>(testDevices));
    }

    public List<String> getTestDevices() {
        return mTestDevices;
    }

    /** A load with no ad unit id fails as an invalid request. */
    static int errorFor(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? ERROR_CODE_INVALID_REQUEST : -1;
    }

    public static class Builder {
        private final List<String> mTestDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestDevices);
        }
    }
}
