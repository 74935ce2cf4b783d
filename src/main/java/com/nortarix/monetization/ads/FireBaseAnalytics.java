/*
 * Reports ad events to Firebase Analytics, tagging each one with a placement name and the player's
 * current level, max level and coin balance read from NativeCodeBridge. Native-location reports
 * and regular ad-type reports both go through sendFireBaseEvent, which builds the parameter bundle
 * and logs it on the UI thread of AdsModule._activity. Exception reports take a separate, shorter
 * path: the numeric code itself becomes the event name and no parameters are sent.
 */
package com.nortarix.monetization.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.nativeads.NativeAdLocation;
import com.nortarix.monetization.nativeads.NativeCodeBridge;

import java.util.Locale;

public class FireBaseAnalytics {


	/**
	 * Codes passed to reportAdsExceptionCatch; the number itself is used as the Firebase event
	 * name, so changing a value changes which event gets recorded.
	 */
	public static final int ADS_EXCEPTION_INTERSTITIAL_MAIN = 0;
	public static final int ADS_EXCEPTION_INTERSTITIAL_INACTIVE = 1;
	public static final int ADS_EXCEPTION_INTERSTITIAL_MORE_GAMES = 2;
	public static final int ADS_EXCEPTION_BANNER = 3;
	public static final int ADS_EXCEPTION_NATIVE_BANNER = 4;
	public static final int ADS_EXCEPTION_NATIVE_INTERSTITIAL = 5;
    public static final int ADS_EXCEPTION_NATIVE_SESSION_START= 6;
    public static final int ADS_EXCEPTION_REWARDED_VIDEO = 7;

	public static void reportFireBaseNativeAdEvent( NativeAdLocation location, AdEvents event)
	{
		// The event name comes from the AdEvents value and the placement string from the location,
		// and both are fixed before the UI-thread hop.
		sendFireBaseEvent(event.getAdEventName(),location.getPlaceMentNameForFireBaseEvents());
		String message = String.format(Locale.getDefault(),"Sending fire base event %s for location %s",event,location.name());
		Logger.logmsg("NativeAdsAdMob",message);
	}

	public static void reportFireBaseRegularAdEvent(AdType type, AdEvents event)
	{
		Logger.logmsg("_FRBS_","FireEvent: " + "("+type+","+event+")" );
		sendFireBaseEvent(event.getAdEventName(),type.getPlaceMentNameForFireBaseEvents());
		String message = String.format(Locale.getDefault(),"Sending fire base event %s for ad of type %s",event,type.name());
		Logger.logmsg("AdMobAds",message);
	}

	private static void sendFireBaseEvent(final String event, final String placement) {

		Logger.logmsg("_FRBS_","Bundle-ing: " + "("+event+","+placement +")" );
		// Level, max level and balance are read inside the runnable, so they reflect game state
		// when the UI thread runs it, not when the report was made.
		AdsModule._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
                    // The capacity of 5 is only a sizing hint; four entries are put below.
                    Bundle bundle = new Bundle(5);
                    int iLevel = NativeCodeBridge.getCurrentLevel();
                    int iMaxLevel = NativeCodeBridge.getMaxLevel();
                    int iBalance = NativeCodeBridge.getCoinsBalance();
                    bundle.putInt("i_max_level", iMaxLevel);
                    bundle.putInt("i_level", iLevel);
                    bundle.putInt("i_balance", iBalance);
                    bundle.putString("Placment", placement);
                    Logger.logmsg("_FRBS_","Logging");
                    FirebaseAnalytics.getInstance(AdsModule._activity).logEvent(event, bundle);
                }
                catch (Exception ex)
                {
                }

			}
		});
	}

	public static void reportAdsExceptionCatch(int exceptionType) {
		// For example ADS_EXCEPTION_BANNER (3) is logged as an event named "3" with null
		// parameters, and it is logged directly on the calling thread, not posted to the UI
		// thread.
		String exceptionName = Integer.toString(exceptionType);
		FirebaseAnalytics.getInstance(AdsModule._activity).logEvent(exceptionName,null);

    }
}
