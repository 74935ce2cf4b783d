// Stand-in (stubs/) for MoPub's SdkConfiguration: built from the ad unit id MoPub is initialised with.
package com.mopub.common;

public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
