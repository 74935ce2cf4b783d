/*
 * Names the remote config parameters for interstitials, GDPR popups, mediation, special banners,
 * the out-of-moves flow, the promotional dialog, tournament buttons and ad unit ids. The constants
 * are only strings; most pair with a default of the same or a similar name in
 * RemoteConfigDefaultValues.Ads. The package-private keys can be reached only from inside this
 * package.
 */
package com.nortarix.global_module.remoteconfig;

public abstract class RemoteConfigKeys
{
	//All keys in firebase console go in here
	public abstract class Ads
	{
		/**
		 * This key pairs with the public default ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL,
		 * whose starting value is false.
		 */
		static final String ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL="enable_interstitial_instead_of_rv_with_no_fill";

		public static final String INTERSTITIAL_COOL_DOWN = "interstitial_cool_down";
		public static final String MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM = "min_level_to_show_interstitial_from";
		public static final String INACTIVE_INTERSTITIAL_COOL_DOWN = "inactive_interstitial_cool_down";
		/**
		 * This key pairs with ENABLE_INACTIVE_INTERSTITIAL in the defaults, not with a field of
		 * the same name.
		 */
		public static final String USE_INACTIVE_INTERSTITIAL = "use_inactive_interstitial";

		/**
		 * This key pairs with the default USE_PRE_INTER_LAYER, which starts as true.
		 */
		public static final String USE_PRE_INTERSTITIAL_LAYER            = "use_pre_interstitial_layer";

		static final String SESSIONS_QUANTITY_BEFORE_REPEATING_GDPR_POPUP="sessions_quantity_before_repeating_gdpr_popup";
		static final String VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP="video_quantity_before_repeating_gdpr_popup";

		static final String GDPR_POPUPS_QUANTITY="gdpr_popups_quantity";
		static final String CAN_SHOW_NON_TARGETED_ADS = "can_show_non_targeted_ads";

		static final String LEVEL_FAILS = "level_fails";

		public static final String USE_NATIVE_ADS = "use_native_ads";
		static final String USE_ADAPTIVE_BANNERS = "use_adaptive_banners";
		static final String TOURNAMENT_BTN_CUP_ANIM_ACTIVE = "tournament_btn_cup_anim_active";
		static final String TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH = "tournament_btn_anim_active_on_level_finish";
		/**
		 * The key string begins with "use_" while the constant name begins with ENABLE_, so look
		 * it up by the constant and not by guessing the string.
		 */
		static final String ENABLE_INVITE_FRIENDS = "use_invite_friends";

		/**
		 * These keys pair with the MEDIATOR_*_PREORITY defaults, each of which starts at 1.
		 */
		static final String MEDIATOR_BANER_PREORITY = "mediator_banner_priority";
		static final String MEDIATOR_RV_PREORITY = "mediator_rv_priority";
		static final String MEDIATOR_INTERSTITIAL_PREORITY = "mediator_interstitial_priority";
		/**
		 * This key pairs with the default ENABLE_WATER_FALL.
		 */
		public static final String KEY_WATER_FALL = "enable_water_fall";
		/**
		 * This key pairs with WATER_FALL_MEDIATOR_PRIORITY, whose default is "admob".
		 */
		public static final String WATER_MEDIATOR_PRIORITY = "water_fall_mediator_priority";

		/**
		 * Each of these three per-placement keys matches one placement name that
		 * shouldUseBannersOnSpecialLocations checks: "LEVEL_START", "LEVEL_CLEAR" and "MAP".
		 */
		static final String USE_SPECIAL_BANNERS_PLACEMENTS_LEVEL_START = "use_special_banners_placements_level_start";
		static final String USE_SPECIAL_BANNERS_PLACEMENTS_LEVEL_CLEAR = "use_special_banners_placements_level_clear";
		static final String USE_SPECIAL_BANNERS_PLACEMENTS_MAP = "use_special_banners_placements_map";

		/**
		 * The value of this parameter is a JSON object read with the FIREBASE_KEY_OOM_* field
		 * names; its fallback is FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT.
		 */
		public static final String FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED = "video_focused_oom_non_payers_abstract";
		public static final String FIREBASE_PARAMETER_PROMOTIONAL_DIALO = "promotional_dialog";
		/**
		 * These key strings are spelled "supper" and pair with the defaults SUPER_BOOST_MAX_STEP
		 * (2) and SUPER_BOOST_MAX_LEVEL (5).
		 */
		static final String SUPPER_BOOST_MAX_STEP = "supper_boost_max_step";
		static final String SUPPER_BOOST_MAX_LEVEL = "supper_boost_max_lvl";


		/**
		 * These are field names inside the out-of-moves JSON value, not top-level remote config
		 * keys.
		 */
		public static final String FIREBASE_KEY_OOM_FLOW = "out_of_moves_flow";
		public static final String FIREBASE_KEY_OOM_CAP = "cap";
		public static final String FIREBASE_KEY_OOM_COOL = "cool";
		public static final String FIREBASE_KEY_OOM_TIMER = "timer";

		/**
		 * RemoteConfigDefaultValues.Ads has no fallback field for any of these ad unit keys.
		 */
		public static final String ADMOB_VIDEO_UNIT_ID = "admob_video_unit_id";
		public static final String ADMOB_INTER_UNIT_ID = "admob_inter_unit_id";
		public static final String ADMOB_BANNER_UNIT_ID = "admob_banner_unit_id";
		public static final String ADMOB_NATIVE_INTER_UNIT_ID = "admob_native_inter_unit_id";
		public static final String ADMOB_NATIVE_BANNER_UNIT_ID = "admob_native_banner_unit_id";
		public static final String ADMOB_NATIVE_SESSION_START_UNIT_ID = "admob_native_session_start_unit_id";
	}
}
