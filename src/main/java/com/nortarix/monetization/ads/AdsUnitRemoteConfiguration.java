/*
 * Holds a snapshot of remote-config values together with the mediator they belong to. getAdUnit
 * maps an ad format to the same remote keys AdsUnitProvider uses and returns the stored string, or
 * null.
 */
package com.nortarix.monetization.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public class AdsUnitRemoteConfiguration {

    private final Map<String, FirebaseRemoteConfigValue> mValues;
    private final AdsModule.Mediators mMediator;


    AdsUnitRemoteConfiguration(AdsModule.Mediators mediator,
                               Map<String, FirebaseRemoteConfigValue> values) {
        // Copied into a new HashMap, so later puts or removes on the caller's map do not change
        // lookups here.
        mValues = new HashMap<>(values);
        mMediator = mediator;
    }


    public String getAdUnit(AdType type) {
        String key = null;
        switch (type) {
            case INTERSTITIAL:
                key = "admob_inter_unit_id";
                break;
            case BANNER:
                key = "admob_banner_unit_id";
                break;
            case VIDEO:
                key = "admob_video_unit_id";
                break;
            case NATIVE_INTER:
                key = "admob_native_inter_unit_id";
                break;
            case NATIVE_BANNER:
                key = "admob_native_banner_unit_id";
                break;
            case NATIVE_SESSION_START:
                key = "admob_native_session_start_unit_id";
                break;
        }
        // UNKNKOWN leaves the key null, and a key absent from the snapshot also gives null.
        if (key != null) {
            FirebaseRemoteConfigValue value = mValues.get(key);
            if (value != null) {
                return value.asString();
            }
        }
        return null;
    }

    public AdsModule.Mediators getMediator() {
        return mMediator;
    }
}
