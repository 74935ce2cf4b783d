/*
 * Resolves ad unit IDs for a format and mediator. For AdMob it tries the remote-config value first
 * and falls back to string resources when that value is empty. For MoPub it only reads resources,
 * and only for banner, interstitial and video. getNativeAdUnit maps each native ad location to an
 * AdMob native format before taking the same path. Any format without a mapping gives null.
 */
package com.nortarix.monetization.ads;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.nativeads.NativeAdLocation;

import java.util.Map;

public class AdsUnitProvider {

    /**
     * Numeric format codes; within this class, getTypeName is the only method that reads them.
     */
    public static final short BANNER = 0;
    public static final short INTERSTITIAL = 1;
    public static final short MORE_GAMES = 2;
    public static final short INTERSTITIAL_NATIVE = 3;
    public static final short REWARDED_VIDEO = 4;

    /**
     * Mediator codes accepted by getAdUnit; any other value makes it return null.
     */
    public static final short MEDIATOR_ADMOB = 0;
    public static final short MEDIATOR_MOPUB = 1;
    private static final boolean FORCE_USE_REAL_AD_UNITS_FOR_ADMOB = true;

    public static String getNativeAdUnit(NativeAdLocation nativeAdLoc) {

        // The activity held by AdsModule serves as the Context for resource lookup.
        Context context = AdsModule._activity;
        // BANNER, INTERSTITIAL and SESSION_START map to the matching AdMob native formats; any
        // other location falls through to null.
        switch (nativeAdLoc) {
            case BANNER: {
                return getAdUnit(context,AdType.NATIVE_BANNER, MEDIATOR_ADMOB);
            }
            case INTERSTITIAL: {
                return getAdUnit(context,AdType.NATIVE_INTER, MEDIATOR_ADMOB);
            }
            case SESSION_START: {
                return getAdUnit(context,AdType.NATIVE_SESSION_START,MEDIATOR_ADMOB);
            }
        }
        return null;
    }


    /**
     * Convenience overload that always uses MEDIATOR_ADMOB.
     */
    public static String getAdUnit(Context context, AdType adFormat) {
        return getAdUnit(context,adFormat, MEDIATOR_ADMOB);
    }


    // method returns specific ad unit from remote config or from xml (strings files)
   public static String getAdUnit(Context context, AdType adType, short mediator) {
       // A non-empty remote-config value wins; null or "" falls back to the resource IDs below.
       if (mediator == MEDIATOR_ADMOB) {
           String adUnitFromRemoteConfig = getAdUnitFromRemoteConfig(adType);
           if (!TextUtils.isEmpty(adUnitFromRemoteConfig)){
               return adUnitFromRemoteConfig;
           }

           // 0 marks "no resource for this format"; UNKNKOWN, for example, leaves it at 0, so the
           // method returns null.
           int adUnitId = 0;
           switch (adType) {
               case BANNER:
                   adUnitId = R.string.admob_banner_ad_unit_id;
                   break;
               case INTERSTITIAL:
                   adUnitId = R.string.admob_interstitial_ad_unit_id;
                   break;
               case VIDEO:
                   adUnitId = R.string.admob_rewardedvideo_ad_unit_id;
                   break;
               case NATIVE_BANNER: {
                   adUnitId = R.string.native_ad_unit_id_banner;
                   break;
               }

               case NATIVE_INTER: {
                   adUnitId = R.string.native_ad_unit_id_interstitial;
                   break;
               }

               case NATIVE_SESSION_START:
                   adUnitId = R.string.native_ad_unit_id_session_start;
                   break;
           }
           Resources res = context.getResources();
           // Resources are read only when they exist and a format matched; otherwise control
           // reaches the final return null.
           if (res != null && adUnitId != 0) {
               return res.getString(adUnitId);
           }

       } else if (MEDIATOR_MOPUB == mediator) {

           // The MoPub branch has no remote-config lookup, and the native formats map to no
           // resource, so they give null.
           int adUnitId = 0;
           switch (adType) {
               case BANNER:
                   adUnitId = R.string.mopub_banner_ad_unit_id;
                   break;
               case INTERSTITIAL:
                   adUnitId = R.string.mopub_interstitial_ad_unit_id;
                   break;
               case VIDEO:
                   adUnitId = R.string.mopub_rewardedvideo_ad_unit_id;
                   break;
           }
           Resources res = context.getResources();
           if (res != null && adUnitId != 0) {
               return res.getString(adUnitId);
           }

       }
       return null;
   }

    private static String getAdUnitFromRemoteConfig(AdType adType) {
        Map<String, FirebaseRemoteConfigValue> ads = RemoteConfigManger.getInstance().getValues();
        // A null or empty value map gives null, so getAdUnit falls back to resources.
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        String key = null;
        switch (adType) {
            case BANNER:
                key = "admob_banner_unit_id";
                break;

            case INTERSTITIAL:
                key = "admob_inter_unit_id";
                break;
            case VIDEO:
                key = "admob_video_unit_id";
                break;
            case NATIVE_BANNER: {
                key = "admob_native_banner_unit_id";
                break;
            }

            case NATIVE_INTER: {
                key = "admob_native_inter_unit_id";
                break;
            }

            case NATIVE_SESSION_START:
                key = "admob_native_session_start_unit_id";
                break;
        }
        // Formats with no remote key, such as UNKNKOWN, stop here with null.
        if (TextUtils.isEmpty(key)){
            return null;
        }

        // A key missing from the map also gives null, which again sends getAdUnit to resources.
        FirebaseRemoteConfigValue configValue = ads.get(key);
        if (configValue == null) {
            return null;
        }
        return configValue.asString();
    }

    //================================================================================================
    // method for getting type name of an ad for log purposes
    private static String getTypeName(short adFormat) {
        // Only four codes have names; REWARDED_VIDEO and any other value return null.
        String ret = null;
        switch (adFormat) {
            case AdsUnitProvider.BANNER :
                ret = "Banner";
                break;

            case AdsUnitProvider.INTERSTITIAL :
                ret = "Interstitial";
                break;

            case AdsUnitProvider.INTERSTITIAL_NATIVE :
                ret = "Interstitial native";
                break;

            case AdsUnitProvider.MORE_GAMES:
                ret = "More games";
                break;

        }
        return ret;
    }
    //================================================================================================
}
