/*
 * Holds the fallback values for the remote config parameters, in a nested Ads class whose fields
 * pair with the key names in RemoteConfigKeys.Ads. The final fields are fixed constants. The
 * public non-final statics can be reassigned by other code, so the values written here are only
 * their starting values.
 */
package com.nortarix.global_module.remoteconfig;

import com.nortarix.global_module.RemoteConfigGloablDefinition;

public abstract class RemoteConfigDefaultValues
{

	public static abstract class Ads
	{
		static final int INTERSTITIAL_COOL_DOWN = 90;                // max frequency
		static final int INACTIVE_INTERSTITIAL_COOL_DOWN = 90;        // complement for the active
		static final int MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM = 0;

		static final boolean ENABLE_INACTIVE_INTERSTITIAL = true;

		static final boolean USE_PRE_INTER_LAYER            = true;

		public static int SESSIONS_QUANTITY_BEFORE_REPEATING_GDPR_POPUP = 1;
		public static int VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP = 1;
		public static int GDPR_POPUPS_QUANTITY = 2;
		public static boolean CAN_SHOW_NON_TARGETED_ADS = false;

		public static final String LEVEL_FAILS = "";
		public static final int MEDIATOR_BANER_PREORITY = 1;
		public static final int MEDIATOR_RV_PREORITY = 1;
		public static final int MEDIATOR_INTERSTITIAL_PREORITY = 1;

		static final String WATER_FALL_MEDIATOR_PRIORITY = "admob";

		//OOM SPPECIFIC FIELDS - They should be edited on firebase console
		static final boolean VIDEO_FOCUSED_OOM_ACTIVE = false;
		/**
		 * This JSON uses the field names from the FIREBASE_KEY_OOM_* constants, and its cap, cool
		 * and timer values equal VIDEO_FOCUSED_OOM_CAP, VIDEO_FOCUSED_OOM_COOL and
		 * VIDEO_FOCUSED_OOM_TIMER. Change both together so the two fallbacks stay in agreement.
		 */
		static final String FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT = "{\"out_of_moves_flow\":\"standard\",\"cap\":3,\"cool\":0,\"timer\":10}";
		static final int VIDEO_FOCUSED_OOM_CAP = 3;
		static final int VIDEO_FOCUSED_OOM_COOL = 0;        // gl interstitial after video
		static final int VIDEO_FOCUSED_OOM_TIMER = 10; // in seconds

		public static boolean ENABLE_BANNER_SPECIAL_FOR_ALL_PLACEMENTS = false;

		public static boolean ENABLE_WATER_FALL = false;

		/**
		 * The format is a slash-separated list with a trailing slash, here holding the two entries
		 * 2 and 4.
		 */
		static final String POP_UP_ARRAY = "2/4/";

		/**
		 * Both fields are compile-time constants, so the value is inlined here; changing the
		 * source flag needs this class to be recompiled too.
		 */
		static final boolean PROMOTIONAL_DIALOG_ACTIVE = RemoteConfigGloablDefinition.PROMOTIONAL_DIALOG_ACTIVE;
		static final int PROMOTIONAL_DIALOG_CAMPAIGN_ID = -1;
		/**
		 * This JSON carries an on flag of 0 and a campaign_id that matches
		 * PROMOTIONAL_DIALOG_CAMPAIGN_ID.
		 */
		static final String FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG = "{\"on\":0,\"campaign_id\":-1}";

		//Don't change from game to game
		static final int PRESENT_START_MOVE = 4;

		static final boolean ENABLE_INVITE_FRIENDS = false;

		static final int SUPER_BOOST_MAX_STEP = 2;
		static final int SUPER_BOOST_MAX_LEVEL = 5;

		public static boolean USE_ADAPTIVE_BANNERS = false;
		public static boolean USE_NATIVE_ADS            = false;

		public static boolean TOURNAMENT_BTN_CUP_ANIM_ACTIVE = true;
		public static boolean TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH = true;

		public static boolean ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL = false;

		/**
		 * Returns false at once while ENABLE_BANNER_SPECIAL_FOR_ALL_PLACEMENTS is false. Only when
		 * that flag is on is contentEquals called on aPlacement, so a null placement throws
		 * NullPointerException only in that case.
		 */
		public static boolean shouldUseBannersOnSpecialLocations(String aPlacement)
		{
			if (!ENABLE_BANNER_SPECIAL_FOR_ALL_PLACEMENTS)
			{
				return false;
			}

			if (aPlacement.contentEquals("MAP"))
			{
				return false;
			}
			else if (aPlacement.contentEquals("LEVEL_CLEAR"))
			{
				return false;
			}
			else if (aPlacement.contentEquals("LEVEL_START"))
			{
				return false;
			}

			return false;
		}
	}
}
