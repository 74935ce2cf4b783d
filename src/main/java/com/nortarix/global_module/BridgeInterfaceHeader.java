package com.nortarix.global_module;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public interface BridgeInterfaceHeader
{
	//Components needed from java that are needed to retrieve firebase RemoteConfig and sharedPrefLieb
	
	FirebaseAnalytics getFireBaseAnalyticsInstance();
	
	SharedPreferences getSharedPreferncesInstance();
	
	//Videos
	boolean hasVideoAd();
	
	void reportVideoStarted(String aReason);
	
	void reportVideoEnded(String aReason);
	
	void reportVideoTap(String aReason);
	
	//Interstitials
	void reportEventInterstitialTap(String aReason);
	
	void reportEventInterstitialShown(String aReason);
	
	//Banners
	void reportEventBannerTap(String aReason);
	
	void reportEventBannerShown(String aReason);
}
