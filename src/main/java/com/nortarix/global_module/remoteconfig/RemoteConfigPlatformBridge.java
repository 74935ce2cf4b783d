/*
 * Static entry points that the game code calls to read ad and gameplay settings; per its log text,
 * one is answered to C++ code. Most of them forward to getters on the RemoteConfigManger
 * singleton, and some read its static fields directly. nativeAdsRemoteConfigValueEnabled reads a
 * default field instead. Each call returns whatever those sources hold at the moment it is made.
 */
package com.nortarix.global_module.remoteconfig;

import com.nortarix.global_module.Logger;

public class RemoteConfigPlatformBridge
{
	/**
	 * This reads the default field directly, not through RemoteConfigManger, so it reflects remote
	 * config only if other code reassigns that public static field.
	 */
	public static boolean nativeAdsRemoteConfigValueEnabled()
	{
		return RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS;
	}

    public static int getInterstitialCoolDown()
    {
        return RemoteConfigManger.getInstance().getInterstitialCoolDown();
    }

	/**
	 * Being protected, this is callable only from this package or from subclasses. The logged
	 * answer appears only while Logger logging is enabled.
	 */
	protected static int getMinimumLevelToShowInterstitialFrom()
	{
		final int minimumLevel = RemoteConfigManger.getInstance().getMinimumLevelToShowInterFrom();
		Logger.logmsg(Logger.FIRE_BASE_REMOTE_CONFIG, "Cpp code asks java for MinimumLevelToShowInterstitialFrom. Answer is %d.", minimumLevel);
		return minimumLevel;
	}

	/**
	 * This and the next three getters read static fields on RemoteConfigManger directly, without
	 * calling getInstance.
	 */
	public static boolean getIsVideoFocusedOOMon()
	{
		return RemoteConfigManger.sIsOOMvideoFocusedOn;
	}

	public static int getRoboOutMovesTimer()
	{
		return RemoteConfigManger.sOOMvideoFocusedTimer;
	}

	public static int getRoboOutMovesCap()
	{
		return RemoteConfigManger.sOOMvideoFocusedCap;
	}

	public static int getRoboOutMovesMoveAmount()
	{
		return 0;
	}

	/**
	 * Returns the out-of-moves cool setting, which serves as the cooldown for an interstitial
	 * after a rewarded video.
	 */
	public static int getInterAfterRVcooldown()
	{
		return RemoteConfigManger.sOOMvideoFocusedCool;
	}

	public static boolean shouldShowPromotionalDialog(int aGid)
	{
		return RemoteConfigManger.getInstance().shouldShowPromotionalDialog(aGid);
	}

	/**
	 * Forwards aGid to setShouldShowPromotionalDialog; it is the write side paired with
	 * shouldShowPromotionalDialog above.
	 */
	public static void setShownPromotionalDailod(int aGid)
	{
		RemoteConfigManger.getInstance().setShouldShowPromotionalDialog(aGid);
	}

	public static int getStartPresentMove()
	{
		return RemoteConfigManger.RCStartPresentMove;
	}

	public static String getVideoPopupPlaces()
	{
		return RemoteConfigManger.popupArray;
	}

	public static int getSuperBoostMaxLevel()
	{
		return RemoteConfigManger.getInstance().getSuperBoostMaxLevel();
	}

	public static int getSuperBoostMaxStep()
	{
		return RemoteConfigManger.getInstance().getSuperBoostMaxStep();
	}

	public static String getLevelFails()
	{
		return RemoteConfigManger.getInstance().getLevelFails();
	}

	/**
	 * This goes through RemoteConfigManger's own check, not through
	 * RemoteConfigDefaultValues.Ads.shouldUseBannersOnSpecialLocations.
	 */
	public static boolean getIfSpecificBannerIsActive(String aPlacement)
	{
		return RemoteConfigManger.getInstance().shouldUseBannersOnSpecialLocations(aPlacement);
	}

	public static boolean getTournamentBtnAnimActive()
	{
		return RemoteConfigManger.getInstance().getTournamentBtnAnimActive();
	}

	public static boolean getCupAnimActiveOnTournamentBtn()
	{
		return RemoteConfigManger.getInstance().getCupAnimActiveOnTournamentBtn();
	}

	public static boolean getIfInviteFriendsActive()
	{
		return RemoteConfigManger.getInstance().shouldUseInviteFriends();
	}

	/**
	 * This and the GDPR getters below forward to the manager, whose matching defaults start at 1
	 * session, 1 video and 2 popups.
	 */
	public static int getSessionsQuantityBeforeRepeatingGdprPopup()
	{
		return RemoteConfigManger.getInstance().getSessionsQuantityBeforeRepeatingGdprPopup();
	}
	public  static int getGdprPopupsQuantity()
	{
		return RemoteConfigManger.getInstance().getGdprPopupsQuantity();
	}

	/**
	 * Forwards to the manager, whose default value starts as false.
	 */
	public static boolean getCanShowNonTargetedAds()
	{
		return RemoteConfigManger.getInstance().getCanShowNonTargetedAds();
	}

	public static int getVideoQuantityBeforeRepeatingGdprPopup()
	{
		return RemoteConfigManger.getInstance().getVideoQuantityBeforeRepeatingGdprPopup();
	}

}
