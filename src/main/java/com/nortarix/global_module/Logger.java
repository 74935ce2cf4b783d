/*
 * Turns Android logcat output and debug toasts on or off with one static switch, and supplies tag
 * constants that callers pass as the first argument. The switch stays off until
 * setJavaLogFlagEnable(true) is called. logmsg puts NORTARIX_QA_LOGS in front of the tag, while
 * logMsg puts that prefix in front of the message instead. LogMessage ignores the switch and obeys
 * only its own boolean argument. Every log call writes at info level through Log.i.
 */
package com.nortarix.global_module;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public class Logger
{
	/**
	 * This is a compile-time constant, so the plain-tag branch in logmsg cannot run unless this is
	 * changed to false.
	 */
	public static final boolean LOG_ALL_UNDER_GENERAL_APP_TAG = true;

	//User enable or disable logs for development
	private static boolean sLoggingEnabled = false;

	public static final String NORTARIX_QA_LOGS = "IlyonQaLogs>>>>";

	public static final String GENERAL_TAG = "GeneralAllMsg";

	public static final String T_0 = "Tomas";
	public static final String T_1 = "_BANR_";
	public static final String T_2 = "_INTR_";
	public static final String T_3 = "_RWVD_";
	public static final String T_4 = "_GNRL_";
	public static final String T_5 = "_NONE_";
	public static final String T_6 = "_Z0NE_";
	public static final String T_7 = "_FRBS_";
	public static final String T_8 = "_GDPR_";
	public static final String T_9 = "_ADMB_";

	public static final String ADS_MODULE = "AdsModule";
	public static final String LIDERBOARD = "qa_liderbord";
	public static final String ACHIEVEMENT = "qa_achivment";
	public static final String ILYONFCM = "ILYNFCM";
	public static final String FACEBOOK_SDK = "NortarixFBSDK";
	public static final String NOTIFICATIONS = "Notifications";

	public static final String FIREBASE = "FireBaseRemoteConfig";
	public static final String FIREBASE_EVENT = "FireBaseEvenet";

	public static final String PRE_INTERSTITIAL_ERROR = "PreInterstitialLayer";

	public static final String ADMOB = "AdMobAds";

	public static final String CAROUSEL = "Carousel";

	public static final String SIGMENTATION = "qa_sigmentation";

	public static final String SAME_AD = "SameAd";

	public static final String SERVER = "qa_server";

	public static final String MOPUB_FULL_MEDIATION = "MediatorMO";
	public static final String IRON_SOURCE_FULL_MEDIATION = "MediatorIRSO";
	public static final String BANNERS_SPECIAL_PLACEMENTS = "banners_special";

	public static final String FIRE_BASE_REMOTE_CONFIG = "fbRemoteConfig";

	public static final String AD_LOADING = "CP_Ad";

	public static final String NATIVE_ADS_ADMOB_MEDIATION = "NativeAdsAdMob";

	public static final String REWARDED_VIDEOS = "Rewarded_Videos";

	public static final String NETWORK_BRODCAST_RECEIVER = "netWorkbr";

	public static final String PRE_INTERSTITIAL_CONFIG = "preInterstitialConfig";

	public static final String LIBRARY_LOAD = "LibLoadNortarix";

	public static final String NEW_GDPR = "new_gdpr";

	public static final String INTER_INSTEAD_VIDEO = "interForRv";

	/**
	 * Example: with logging on, logmsg(ADMOB, "loaded") logs "loaded" under the tag
	 * NORTARIX_QA_LOGS + "AdMobAds".
	 */
	public static void logmsg(String aTag, String aMsg)
	{
		if (!sLoggingEnabled)
		{
			return;
		}
		if (LOG_ALL_UNDER_GENERAL_APP_TAG)
		{
			Log.i(NORTARIX_QA_LOGS + aTag, aMsg);
		}
		else
		{
			Log.i(aTag, aMsg);
		}
	}

	/**
	 * This method does not check sLoggingEnabled, so it logs whenever aShouldLog is true, even
	 * after the switch is turned off.
	 */
	public static void LogMessage(String aTag, String aMsg, boolean aShouldLog)
	{
		if (!aShouldLog)
		{
			return;
		}
		Log.i(aTag, aMsg);
	}

	/**
	 * aContext is not used; the tag is passed through unchanged and the QA prefix goes at the
	 * start of the message text.
	 */
	public static void logMsg(final Context aContext, final String aTag, final String aMsg)
	{
		if (!sLoggingEnabled)
		{
			return;
		}
		Log.i(aTag, NORTARIX_QA_LOGS + aMsg);
	}

	/**
	 * String.format runs before the enabled check in the two-argument logmsg, so formatting always
	 * happens. A mismatched pattern, such as "%d" with a String argument, throws even while
	 * logging is off. Example: ("level %d", 5) gives "level 5".
	 */
	public static void logmsg(String aTag, String aMsg, Object... params)
	{
		Logger.logmsg(aTag, String.format(Locale.getDefault(), aMsg, params));
	}

	/**
	 * This flag affects logmsg, logMsg, showToast and isLoggingEnabled; LogMessage is not
	 * affected.
	 */
	public static void setJavaLogFlagEnable(boolean aFlag)
	{
		sLoggingEnabled = aFlag;
	}

	/**
	 * Android requires Toast.show to be called from a thread with a Looper, normally the main
	 * thread.
	 */
	public static void showToast(final Context aContext, final String aMsg)
	{
		if (!sLoggingEnabled)
		{
			return;
		}
		Toast.makeText(aContext, aMsg, Toast.LENGTH_LONG).show();
	}

	public static boolean isLoggingEnabled()
	{
		return sLoggingEnabled;
	}

	private static Boolean sIsAllowedLogDevice;
}
