/*
 * Manages AdMob banners for three fixed placements: map, level clear and level start. The AdViews
 * are built with AdsModule._activity when the object is created, so that activity must exist
 * first. createBanners gives each banner a size and an ad unit from resources, and drops any
 * placement whose unit lacks the AdMob prefix. createSpecificBanner loads the banner once per
 * placement and wraps it in a positioned PopupWindow. changeVisibiltyToSpecificBanner shows or
 * hides that window on the UI thread. The lifecycle methods forward resume, pause and destroy to
 * every remaining banner.
 */
package com.nortarix.monetization.ads;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerAdOnSpecialPlacementsManager {


    /**
     * This field and the next remember the previous visibility request, so that an identical
     * repeat call returns early.
     */
    private String mLastPlacementThatWasCalledToChangeVisibility;
    private boolean mLastVisibilityChangeMode;

    //============================================================================================
    private String mMapAdUnit;
    /**
     * The ad unit strings are read lazily from resources and cached while non-empty.
     */
    private String mLevelClearAdUnit;
    private String mLevelStartAdUnit;
    /**
     * Popups keyed by placement; created on the UI thread in createSpecificBanner and read in
     * changeVisibiltyToSpecificBanner, with both the put and the lookup done under LOCK.
     */
    private final Map<String, PopupWindow> mPopUps = new HashMap<>(3);
    private final Object LOCK = new Object();
    public final static String PLACEMENT_MAP = "MAP";
    public final static String PLACEMENT_LEVEL_CLEARED = "LEVEL_CLEAR";
    public final static String PLACEMENT_LEVEL_START = "LEVEL_START";
    /**
     * An ad unit is accepted only if it starts with this prefix.
     */
    public static final String AD_UNIT_LEGIT_PREFIX = "ca-app-pub-";

    /**
     * Instance initialiser of an anonymous HashMap subclass, run at construction, so all three
     * AdViews exist before createBanners is called.
     */
    private final Map<String, AdView> mBannersMap = new HashMap<String, AdView>(3) {{
        put(PLACEMENT_MAP, new AdView(AdsModule._activity));
        put(PLACEMENT_LEVEL_CLEARED, new AdView(AdsModule._activity));
        put(PLACEMENT_LEVEL_START, new AdView(AdsModule._activity));
    }};

    private boolean FORE_USE_OF_REAL_AD_UNITS = false;

    /**
     * Must run before loading or creating banners, because it sets each AdView's size and unit and
     * prunes placements with no valid unit.
     */
    public void createBanners() {
        // iterate over a copy, banners without a legit ad unit are removed from the map
        for (String placement : new ArrayList<>(mBannersMap.keySet())) {
            // Proprietatile bannerului se seteaza in setSizeAndAdUnitForBanner
            setSizeAndAdUnitForBanner(placement);
        }
    }

    public void onResume() {
        for (AdView banner : mBannersMap.values()) {
            if (banner != null) {
                banner.resume();
            }
        }
    }

    public void onPause() {
        for (AdView banner : mBannersMap.values()) {
            if (banner != null) {
                banner.pause();
            }
        }
    }

    public void onDestroy() {
        for (AdView banner : mBannersMap.values()) {
            if (banner != null) {
                banner.destroy();
            }
        }
        for (PopupWindow popupWindow : mPopUps.values()) {
            // Dismisses every popup but leaves them in the map.
            popupWindow.dismiss();
        }
    }


    private void setSizeAndAdUnitForBanner(String placement) {

        if (!TextUtils.isEmpty(placement)) {
            AdView bannerAsset = mBannersMap.get(placement);
            if (bannerAsset != null) {
                // Every special banner uses the standard AdSize.BANNER, whatever width and height
                // createSpecificBanner later receives.
                bannerAsset.setAdSize(AdSize.BANNER);

                String adUnitFromXml = getAdUnitIdForPlacement(placement);

                // An empty unit, or one without the prefix, removes the placement, so later load,
                // create and visibility calls for it only log and return.
                if (!TextUtils.isEmpty(adUnitFromXml) && adUnitFromXml.startsWith(AD_UNIT_LEGIT_PREFIX)) {
                    bannerAsset.setAdUnitId(adUnitFromXml);
                } else {
                    mBannersMap.remove(placement);
                    Log.e("banners_special", "Theres is no legit ad unit for banner with placment " + placement);
                }

            }
        }
    }

    public void loadBannerForPlacement(String placementName) {
        AdView banner = mBannersMap.get(placementName);
        if (banner == null) {
            Logger.logmsg("banners_special", "Asking to load banner for placement %s with id %s but banner does not exist in map", placementName);
            return;
        }

        // The listener is attached and the request is made on the UI thread.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each call installs a fresh listener, and that listener only logs events for this
                // placement.
                banner.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s closed", placementName, banner.getAdUnitId());
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // The numeric error code is turned into readable text by
                        // AdMobMetaDataManager.ErrorCode before logging.
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s failed to load. Reason - %s", placementName, banner.getAdUnitId(), AdMobMetaDataManager.ErrorCode.getErrorMessgae(errorCode));
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s left app", placementName, banner.getAdUnitId());
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s Opened", placementName, banner.getAdUnitId());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s Loaded. Adapter class name is %s", placementName, banner.getAdUnitId(), banner.getMediationAdapterClassName());
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s Clicked", placementName, banner.getAdUnitId());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Logger.logmsg("banners_special", "Banner for placement %s with id %s logged impression", placementName, banner.getAdUnitId());
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                Logger.logmsg("banners_special", "Loading Banner for placement %s with id %s", placementName, banner.getAdUnitId());
                // Each call issues a new request on the same AdView.
                banner.loadAd(adRequest);
            }
        });

    }

    private String getAdUnitIdForPlacement(String placement) {

        // Each branch reads its resource only while the cached value is empty, then returns the
        // cache; unknown placements give null.
        if (PLACEMENT_LEVEL_CLEARED.contentEquals(placement)) {
            if (TextUtils.isEmpty(mLevelClearAdUnit)) {
                mLevelClearAdUnit = AdsModule._activity.getResources().getString(R.string.admob_banner_level_clear_id);
            }
            return mLevelClearAdUnit;
        } else if (PLACEMENT_LEVEL_START.contentEquals(placement)) {
            if (TextUtils.isEmpty(mLevelStartAdUnit)) {
                mLevelStartAdUnit = AdsModule._activity.getResources().getString(R.string.admob_banner_level_start_id);
            }
            return mLevelStartAdUnit;
        } else if (PLACEMENT_MAP.contentEquals(placement)) {
            if (TextUtils.isEmpty(mMapAdUnit)) {
                mMapAdUnit = AdsModule._activity.getResources().getString(R.string.admob_banner_map_id);
            }
            return mMapAdUnit;
        }
        return null;
    }

    public void createSpecificBanner(String placement, Point midPoint, int bannerWidth, int bannerHeight) {

        // Only placements that survived createBanners can get a popup.
        AdView bannerAsset = mBannersMap.get(placement);
        if (bannerAsset == null) {
            Logger.logmsg("banners_special", "Trying to create Specific Banner for placement %s , but banner does not exist in map", placement);
            return;
        }
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The window is built only the first time for a placement; later calls with a
                // different midpoint or size change nothing.
                PopupWindow popupWindow = mPopUps.get(placement);
                if (popupWindow == null) {
                    // This load posts another runnable to the UI thread, so the ad request runs
                    // after the popup setup below has finished.
                    loadBannerForPlacement(placement);
                    Logger.logmsg("banners_special", "PopupWindow of banner for placement %s creating new one. midpoint(%d,%d) .width=%d. height=%d",
                            placement, midPoint.x, midPoint.y, bannerWidth, bannerHeight);
                    // Anything under this block that reads the map, such as a visibility call made
                    // before the window exists, finds no popup.
                    popupWindow = new PopupWindow(AdsModule._activity);
                    popupWindow.setAnimationStyle(R.style.BannerSpecialPlacement);

                    synchronized (LOCK) {
                        mPopUps.put(placement, popupWindow);
                    }

                    popupWindow.setWidth(bannerWidth);
                    popupWindow.setHeight(bannerHeight);

                    // A transparent background keeps only the banner visible inside the window.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // With clipping disabled, the window may be placed partly outside the screen
                    // bounds.
                    popupWindow.setClippingEnabled(false);
                    FrameLayout parentBanner = new FrameLayout(AdsModule._activity);

                    parentBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));

                    parentBanner.addView(bannerAsset);

                    popupWindow.setContentView(parentBanner);

                    View topView = AdsModule._activity.getWindow().getDecorView();
                    // The decor view's height flips the y axis, so midPoint.y is measured from the
                    // bottom of the screen.
                    int deviceScreenHeight = topView.getHeight();

                    // top-left position of the popup, stored as the content view's tag
                    int startingXPosition = midPoint.x - bannerWidth / 2;
                    // Example: screen height 1920, midpoint (540, 100), banner 320x50 gives x =
                    // 540 - 160 = 380 and y = 1920 - 100 - 25 = 1795.
                    int startingYPosition = deviceScreenHeight - midPoint.y - bannerHeight / 2;
                    Point startingBannerPosition = new Point(startingXPosition, startingYPosition);
                    popupWindow.getContentView().setTag(startingBannerPosition);
                }
            }

        });

    }

    public void changeVisibiltyToSpecificBanner(String placement, boolean toShow) {

        // A repeat call for the same placement and the same mode returns at once, without touching
        // the popup.
        if (!TextUtils.isEmpty(mLastPlacementThatWasCalledToChangeVisibility) &&
                mLastPlacementThatWasCalledToChangeVisibility.contentEquals(placement) &&
                (mLastVisibilityChangeMode == toShow)) {
            return;
        }

        // The request is recorded before the lookup, and cleared again below if the lookup fails.
        mLastPlacementThatWasCalledToChangeVisibility = placement;
        mLastVisibilityChangeMode = toShow;

        synchronized (LOCK) {

            PopupWindow popupWindow = mPopUps.get(placement);

            if (popupWindow == null) {
                Logger.logmsg("banners_special", "Trying to change banner visibility of placement %s to %b but popup does not exist in map. Aborting!!!",
                        placement, toShow);
                // Clearing the remembered placement lets the same request be retried once the
                // popup exists.
                mLastPlacementThatWasCalledToChangeVisibility = null;
                return;
            }

            // show/hide banner
            if (toShow) {
                // This position is the Point stored as a tag by createSpecificBanner.
                Point pos = (Point) popupWindow.getContentView().getTag();

                Logger.logmsg("banners_special", "Showing banner for placement %s on position (%d , %d)",
                        placement, pos.x, pos.y);

                AdsModule._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // The isShowing check keeps a second show call from opening the same
                        // window twice.
                        if (!popupWindow.isShowing()) {
                            // With NO_GRAVITY, x and y are offsets from the top-left of the window
                            // holding AdsModule.sActivityContentView.
                            popupWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, pos.x, pos.y);
                            popupWindow.update();
                        }

                    }
                });

            }
            // hide
            else {
                AdsModule._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.logmsg("banners_special", "Hiding banner for placement %s", placement);
                        // Dismissal hides the window but keeps it in mPopUps, so a later show
                        // reuses it at the same stored position.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                    }
                });
            }
        }

    }


    //----------------------------------------------------------------------------------------------

}
