/*
 * Shows a Google Mobile Ads banner, or a native ad supplied by NativeAdsMachine, inside a
 * PopupWindow anchored at the bottom of the activity, doing all view work on the UI thread. create
 * builds the AdView. The first show builds the popup, installs the AdListener and starts the load;
 * every show then fills the popup with either the native view or the AdView and places it. remove
 * hides it, and refresh repeats show while the popup is marked visible. popUpIsShowing,
 * mIsNewBanner and mHasSentRegularBannerImpressionEvent are shared between show, remove and the
 * listener so that one regular impression is reported per show cycle.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdEvents;
import com.nortarix.monetization.ads.AdMobMetaDataManager;
import com.nortarix.monetization.ads.AdType;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.AdsUnitProvider;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;
import com.nortarix.monetization.nativeads.NativeAdLocation;
import com.nortarix.monetization.nativeads.NativeAdsMachine;

public class AdMobBanner implements BannerInterface {



    /**
     * Prefix for log lines, so messages read "AdMobBanner ...".
     */
    private static final String sMediatorName = AdMobBanner.class.getSimpleName();

    private static final String TAG = "Razvan";


    /**
     * Assigned only inside create's UI-thread task, so show, destroy, onPause and onResume skip
     * their work until that task has run.
     */
    private AdView mBanner;
    /**
     * Built lazily by the first show. A null value tells show to build the popup, install the
     * listener and start the load. destroy resets it to null, so the next show repeats all three.
     */
    private PopupWindow mPopUpWindow;
    /**
     * Set once show has placed the popup and cleared by remove. It gates refresh, and onAdLoaded
     * reads it to decide whether to report shown and impression events.
     */
    private boolean popUpIsShowing = false;
    /**
     * Written only by the AdListener: true after onAdLoaded and false after onAdFailedToLoad. It
     * stays false until the first load finishes.
     */
    private boolean mIsLoaded = false;
    /**
     * True from a show until the next remove. onAdLoaded counts impressions only while a show
     * cycle is active.
     */
    private boolean mIsNewBanner = false;
    private AdListener mLoadListener;

    /**
     * Reset by each show so the regular impression event is sent at most once per cycle, either by
     * show itself or by onAdLoaded.
     */
    private boolean mHasSentRegularBannerImpressionEvent = false;

    /**
     * Adaptive size, cached on first use so create, show placement and getHeight all see the same
     * height.
     */
    private AdSize mAdSize;

    @Override
    public void create() {
        // Views must be built on the UI thread. mBanner is therefore assigned later than create
        // returns, and show does nothing until it is.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new AdView(AdsModule._activity);
                mBanner.setBackgroundColor(
                        AdsModule._activity.getResources().getColor(android.R.color.transparent));
                mBanner.setAdSize(getAdSize());

                // Banner unit for the AdMob mediator, resolved through AdsUnitProvider rather than
                // a fixed resource string.
                String unitID = AdsUnitProvider.getAdUnit(AdsModule._activity, AdType.BANNER, AdsUnitProvider.MEDIATOR_ADMOB);
                mBanner.setAdUnitId(unitID);

                Logger.logmsg("AdMobAds", "Creating Banner ad with unit id" + mBanner.getAdUnitId());
            }
        });

    }

    @Override
    public void destroy() {
        if (mBanner != null) {
            mBanner.destroy();
        }
        // Clearing the popup below makes a later show build a new popup and issue a new load.
        mLoadListener = null;
        if (mPopUpWindow != null) {
            mPopUpWindow.dismiss();
        }
        mPopUpWindow = null;
    }

    @Override
    public void show() {
        Log.i(TAG, "AdMobBanner: show");
        if(mBanner!=null) {
            AdsModule._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Paired with the pause in onAdFailedToLoad and in onPause, so a banner paused
                    // after a failure or by the lifecycle runs again when shown.
                    mBanner.resume();
                    // Starts a new show cycle with no impression sent yet.
                    mIsNewBanner = true;
                    mHasSentRegularBannerImpressionEvent = false;
                    // Layout for the AdView inside the popup's LinearLayout: wrap content with
                    // zero margins.
                    ViewGroup.MarginLayoutParams params =
                            new ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0,0,0,0);


                    // Only the first show, or the first after destroy, builds the popup and loads.
                    // Later calls reuse the popup and the ad already requested.
                    if (mPopUpWindow == null) {
                        mPopUpWindow = new PopupWindow(AdsModule._activity);
                        mPopUpWindow.setWidth(320);
                        mPopUpWindow.setHeight(50);
                        // The layout mode replaces the 320 by 50 size set just above, so the popup
                        // spans the full width and wraps its content height.
                        mPopUpWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);

                        mPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // With clipping off, the popup can be positioned from the raw y offset
                        // computed at placement without the window manager clamping it to the
                        // screen.
                        mPopUpWindow.setClippingEnabled(false);
                        LinearLayout layout = new LinearLayout(AdsModule._activity);



                        // cancel out the padding of the popup background
                        Rect padding = new Rect();
                        mPopUpWindow.getBackground().getPadding(padding);
                        layout.setPadding(-padding.left, -padding.top, -padding.right, -padding.bottom);

                        layout.setOrientation(LinearLayout.VERTICAL);

                        mPopUpWindow.setContentView(layout);
                        // The listener is attached once per AdView. Recreating the popup after
                        // destroy does not replace a listener that is already set.
                        if(mBanner.getAdListener()==null) {
                            mBanner.setAdListener(new AdListener() {
                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER,AdEvents.BANNER_TAP);
                                    Logger.logmsg("AdMobAds", sMediatorName + " Banner ad left application");
                                    AdsModule.sBridge.reportEventBannerTap(mBanner.getMediationAdapterClassName());
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    mIsLoaded = false;
                                    Logger.logmsg("AdMobAds", sMediatorName + " Banner ad failed to load, details: "+AdMobMetaDataManager.ErrorCode.getErrorMessgae(errorCode));


                                    mBanner.pause();


                                    if(mLoadListener!=null){
                                        mLoadListener.onAdFailedToLoad(errorCode);
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    Logger.logmsg("AdMobAds", sMediatorName + " Banner ad opened");
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Logger.logmsg("AdMobAds", sMediatorName + " Banner ad closed");
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    Logger.logmsg("AdMobAds", sMediatorName + " Banner ad clicked");
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    if(popUpIsShowing){
                                        AdsModule.sBridge.reportEventBannerShown(mBanner.getMediationAdapterClassName());
                                    }

                                    Logger.logmsg("AdMobAds", sMediatorName + " Banner ad loaded , adapter class name is " + mBanner.getMediationAdapterClassName() + " ad unit id is " + mBanner.getAdUnitId());

                                    mIsLoaded = true;
                                    NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;

                                    boolean isNativeBannerShowing = nativeAdsMachine.isIsNativeBannerShowing();
                                    if(mIsNewBanner && !mHasSentRegularBannerImpressionEvent && popUpIsShowing && !isNativeBannerShowing){
                                        // Any exception from the analytics call is caught, and the
                                        // flag below is set either way, so the event is not
                                        // attempted again in this cycle.
                                        try {
                                            FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_IMPRESSION);
                                        }catch (Exception ignored){

                                        }
                                        mHasSentRegularBannerImpressionEvent = true;
                                    }
                                }
                            });
                        }

                        Logger.logmsg("AdMobAds", sMediatorName + " Loading banner, ad unit id is " + mBanner.getAdUnitId());
                        try {
                            // An exception thrown while starting the load is only logged. The
                            // popup still exists, so later shows do not retry the load.
                            mBanner.loadAd(buildAdRequest());
                        } catch (Exception e) {
                            Logger.logmsg("AdMobAds", sMediatorName + " Error while banner, ad unit id is " + mBanner.getAdUnitId());
                        }


                    }

                    // Undoes the disabled and invisible state that remove leaves on the AdView.
                    mBanner.setEnabled(true);
                    mBanner.setVisibility(View.VISIBLE);


                    // This is the vertical LinearLayout installed as content when the popup was
                    // built.
                    ViewGroup popUpContent = (ViewGroup) mPopUpWindow.getContentView();

                    NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;

                    View container = AdsModule.sActivityContentView;
                    // Without the activity content view as an anchor nothing is placed. A load
                    // started above still proceeds.
                    if (container == null) {
                        return;
                    }

                    boolean shouldShowNativeAd = nativeAdsMachine.shouldShowNativeAdOnLocation(NativeAdLocation.BANNER, true);

                    if (shouldShowNativeAd) {

                        // The popup is dismissed before its content is swapped, so showAtLocation
                        // below opens it fresh with the new content.
                        mPopUpWindow.dismiss();
                        popUpContent.removeAllViews();
                        nativeAdsMachine.displayNativeAdViewForBanner(popUpContent);


                        int marginPixels = 0;

                        // The offset is 5 dp when margins are on. For example, a density of 2.0
                        // gives 10 px.
                        if (AdsModule.sBannerMarginsON) {
                            final float scale = AdsModule._activity.getResources().getDisplayMetrics().density;
                            marginPixels = (int) (scale * 5.0f);
                        }
                        Log.d("ALOG! ","margins are = " + marginPixels);

                        // anchor the popup at the bottom of the screen
                        mPopUpWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, 0, AdsModule._activity.getWindow().getDecorView().getHeight() - getAdSize().getHeightInPixels(AdsModule._activity) - marginPixels);
                        mPopUpWindow.update();
                        popUpIsShowing = true;

                        // onAdLoaded reads this flag, so regular impressions are not counted while
                        // the native ad fills the popup.
                        nativeAdsMachine.setIsNativeBannerShowing(true);

                    }else if(!nativeAdsMachine.shuoldBanRegularAdType(NativeAdLocation.BANNER)) {

                        try {

                            mPopUpWindow.dismiss();
                            popUpContent.removeAllViews();

                            // the banner may still be attached to a previous parent
                            ViewParent bannerParent = mBanner.getParent();
                            // removeAllViews clears every child of that old parent, not only the
                            // banner.
                            if (bannerParent != null) {
                                ((ViewGroup) bannerParent).removeAllViews();
                            }

                            popUpContent.addView(mBanner, params);


                            int marginPixels = 0;

                            if (AdsModule.sBannerMarginsON) {
                                final float scale = AdsModule._activity.getResources().getDisplayMetrics().density;
                                marginPixels = (int) (scale * 5.0f);
                            }
                            Log.d("ALOG! ","margins are = " + marginPixels);

                            mPopUpWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, 0, AdsModule._activity.getWindow().getDecorView().getHeight() - getAdSize().getHeightInPixels(AdsModule._activity) - marginPixels);
                            mPopUpWindow.update();
                            popUpIsShowing = true;

                            // Marks the popup as holding the regular banner so onAdLoaded may
                            // count its impressions.
                            nativeAdsMachine.setIsNativeBannerShowing(false);

                            // If the ad is already loaded, the impression is counted at display
                            // time. Otherwise onAdLoaded counts it when the load arrives.
                            if(mIsLoaded){

                                FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_IMPRESSION);
                                mHasSentRegularBannerImpressionEvent = true;
                            }

                        } catch (WindowManager.BadTokenException e) {
                        }
                    }

                }
            });
        }
    }

    @Override
    public void remove() {
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsNewBanner = false;

                if(mBanner!=null) {
                    mBanner.setEnabled(false);
                    mBanner.setVisibility(View.INVISIBLE);
                }

                if(mPopUpWindow != null && mPopUpWindow.isShowing()) {
                    mPopUpWindow.dismiss();
                }
                popUpIsShowing = false;

                NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;
                nativeAdsMachine.setIsNativeBannerShowing(false);
            }
        });
    }

    @Override
    public int getHeight() {
        // Reserves 10 dp when margins are on, on top of the ad height. For example, at density 3.0
        // with a 150 px ad this returns 150 + 30 = 180.
        int marginPixels = 0;

        if (AdsModule.sBannerMarginsON) {
            final float scale = AdsModule._activity.getResources().getDisplayMetrics().density;
            marginPixels = (int) (scale * 10.0f);
        }
        return getAdSize().getHeightInPixels(AdsModule._activity) + marginPixels;
    }

    @Override
    public void refresh() {
        // Only a visible banner is redrawn; show repeats placement and again chooses between the
        // native ad and the regular banner.
        if (popUpIsShowing){
            show();
        }

    }

    @Override
    public boolean isLoaded() {
        // Reflects the last listener result, so it is false before the first load completes and
        // after a failure.
        return mIsLoaded;
    }

    @Override
    public void onPause() {
        if(mBanner!=null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if(mBanner!=null) {
            mBanner.resume();
        }
    }


     private AdRequest buildAdRequest()
    {
        // A default request with no targeting or extras.
        return new AdRequest.Builder().build();
    }

    @Override
    public void setLoadListener(AdListener listener) {
        // In the listener installed by show, this listener is notified only of load failures.
        this.mLoadListener = listener;
    }

    /**
     * Remote config chooses between an adaptive size and AdSize.SMART_BANNER on every call. Only
     * the adaptive size is cached.
     */
    private AdSize getAdSize() {
        if (RemoteConfigManger.getInstance().shouldUseAdaptiveBanners()) {
            if (mAdSize == null) {
                Display display = AdsModule._activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                // Converts the width to dp for the adaptive size. For example, 1080 px at density
                // 2.625 gives 411 dp.
                int adWidth = (int) (widthPixels / density);

                mAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdsModule._activity, adWidth);
            }

            Logger.logmsg("AdMobAds", "Using adaptive banners");
            return mAdSize;
        } else {
            Logger.logmsg("AdMobAds", "Not using adaptive banners");
            return AdSize.SMART_BANNER;
        }
    }

}
