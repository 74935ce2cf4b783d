/*
 * Manages banner, interstitial, rewarded-video and native ads for one activity, getting
 * network-specific banner and interstitial objects from a MediationSelector. The constructor
 * stores the activity, content view and bridge in static fields, reads the waterfall and
 * native-ads flags, and starts the selector; createAds then builds each ad kind. In waterfall mode
 * both the AdMob and IronSource objects exist, and a remote-config priority picks one; a load
 * failure flips the selection to the other. Every interstitial path ends in
 * AdsCppManager.callBackAdFinished, either directly, delayed 200 ms, or from onActivityResult
 * after a native ad activity. Lifecycle calls forward pause and resume to the banners and use the
 * pause time to decide on an inactivity interstitial.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigDefaultValues;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialListenerInterface;
import com.nortarix.monetization.ads.mediators.MediationSelector;
import com.nortarix.monetization.nativeads.NativAdActivity;
import com.nortarix.monetization.nativeads.NativeAdLocation;
import com.nortarix.monetization.nativeads.NativeAdType;
import com.nortarix.monetization.nativeads.NativeAdsMachine;
import com.unity3d.ads.UnityAds;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdsModule {

    /**
     * Request codes for the two native ad activity launches; onActivityResult reports the ad
     * finished only for these two values.
     */
    public static final int ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE = 562;
    public static final int ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE = 5466;
    /**
     * Shared by every listener from getInterstitialListener. Values 0 to 3 allow a switch and are
     * then incremented, so four switches happen in a row; the fifth failure resets it to 0 without
     * switching.
     */
    private static int mNumOfInterLoadFails = 0;
    public static final long PRE_INTERSTITIAL_CONFIG_FETCH_TIME_OUT = 10000;
    /**
     * Set only when a network interstitial is actually shown. shouldShowNativeOnSessionStart
     * measures its cooldown from here, and null counts as cooldown passed.
     */
    private static Date mTimeInLastInterstitial;
    // Private variables
    private static boolean mHasShownOnSessionStart = false;
    /**
     * Starts as a fixed string from the constructor and is replaced with the SDK's own value each
     * time getUnityAdsVersion runs.
     */
    private static String sUnityAdsVersion;

    /**
     * Hands out the banner and interstitial object for a given Mediators value and receives this
     * module at construction.
     */
    private MediationSelector mMediationSelector;
    /**
     * The dismiss step and the delayed finish callback in dismissAndCallback both synchronize on
     * this object, so they never run at the same time.
     */
    private final Object LOCK = new Object();

    // Public Statics
    public static ViewGroup sActivityContentView;
    /**
     * Static, so the most recently constructed module wins; used for runOnUiThread, the banner
     * pixel height and launching native activities.
     */
    public static Activity _activity;
    public static boolean sShouldCallVideoAvailable;
    public static boolean sIsPremium;
    public static boolean sIsCocosLoaded;
    /**
     * Static and replaced on every createNativeAds call; the static session-start check reads it
     * and treats null as no ad.
     */
    public static NativeAdsMachine mNativeAdsMachine;

    public static boolean sBannerMarginsON;
    /**
     * When null, setWaterFallEnabled and setNativeAdsEnabled leave the AppConfig flags unchanged.
     */
    public static BridgeInterfaceHeader sBridge;

    public enum InitializerAdType {
        Banner, Interstitial, RewardedVideo, Other
    }

    public enum SelectorAdType {
        Banner, Interstitial, RewardedVideo, None
    }

    /**
     * Keys passed to MediationSelector; None never matches a branch in
     * initInterstitialMediatorPriority, so the selection stays as it was.
     */
    public enum Mediators {
        AdMob, MoPub, IronSource, None
    }

    /**
     * sBridge must be assigned before the two flag setters, because they return early when it is
     * null. Both flags are set before the selector is built and started.
     */
    public AdsModule(Activity activity, ViewGroup contentView, BridgeInterfaceHeader bridgeInterface) {
        _activity = activity;
        sUnityAdsVersion = "3.0.0";
        sBridge = bridgeInterface;
        setWaterFallEnabled();
        setNativeAdsEnabled();
        sActivityContentView = contentView;
        mMediationSelector = new MediationSelector(this);
        mMediationSelector.startInitialization();
    }

    // Public methods //

    public void createAds() {
        // Order sets banners first, then interstitials (posted to the UI thread, so they may
        // finish later), native ads, and special-placement banners. Calling it again replaces the
        // native ads machine.
        createBanner();
        createInterstitial();
        createNativeAds();
        createSpecialPlacementsBanners();
    }

    private void createSpecialPlacementsBanners() {
        // While the switch is off, the special-placement manager stays null, and
        // createSpecificBanner and changeVisibiltyToSpecificBanner only log.
        if (!AppConfig.ENABLE_BANNER_SPECIAL_PLACEMENTS)
            return;

        boolean useOnMap = RemoteConfigManger.getInstance().shouldUseBannersOnSpecialLocations("MAP");
        boolean useOnLevelClear = RemoteConfigManger.getInstance().shouldUseBannersOnSpecialLocations("LEVEL_CLEAR");
        boolean useOnLevelStart = RemoteConfigManger.getInstance().shouldUseBannersOnSpecialLocations("LEVEL_START");

        // The manager is built only if remote config enables at least one of the three locations;
        // otherwise it stays null.
        if (useOnMap || useOnLevelClear || useOnLevelStart) {
            Logger.logmsg("banners_special", "Remote Config values, useOnMap=%b, useOnLevelClear=%b, useOnLevelStart=%b",
                    useOnMap, useOnLevelClear, useOnLevelStart);

            mSpecialPlacementsBannersManager = new BannerAdOnSpecialPlacementsManager();
            mSpecialPlacementsBannersManager.createBanners();
        } else {
            Logger.logmsg("banners_special", "Remotec config says not to use special locations banners in any location");
        }
    }

    /**
     * The x and y values are wrapped in a Point for the manager; with no manager the call only
     * logs.
     */
    public void createSpecificBanner(String placementName, int x, int y, int width, int height) {
        if (mSpecialPlacementsBannersManager != null) {
            final Point location = new Point(x, y);
            mSpecialPlacementsBannersManager.createSpecificBanner(placementName, location, width, height);
        } else {
            Logger.logmsg("banners_special", "Trying to create banner for placement %s , but banner manager is null", placementName);
        }
    }

    public void changeVisibiltyToSpecificBanner(String placementName, boolean shouldShow) {
        Logger.logmsg("banners_special", "Cpp code is telling to change visibilty for placement %s to %b", placementName, shouldShow);
        if (mSpecialPlacementsBannersManager != null) {
            mSpecialPlacementsBannersManager.changeVisibiltyToSpecificBanner(placementName, shouldShow);
        } else {
            Logger.logmsg("banners_special", "Trying to change visibilty of banner for placement %s , but banner manager is null", placementName);
        }
    }

    public boolean getIsShouldCallVideoAvailable() {
        return sShouldCallVideoAvailable;
    }

    public void setIsCocosLoaded(boolean isCocosLoaded) {
        sIsCocosLoaded = isCocosLoaded;
    }

    // Banner methods //

    private BannerAdOnSpecialPlacementsManager mSpecialPlacementsBannersManager;

    private BannerInterface mAdMobBanner;
    private BannerInterface mIronSourceBanner;
    private BannerInterface mSelectedBanner;

    /**
     * The null checks make creation happen once per object, but in waterfall mode the priority is
     * read again on every call. Outside waterfall mode, the single object comes from
     * MediationSelector.BannerMediator.
     */
    private void createBanner() {

        if (AppConfig.ENABLE_WATER_FALL) {
            if (mAdMobBanner == null) {
                mAdMobBanner = mMediationSelector.getBanner(Mediators.AdMob);
                mAdMobBanner.create();
            }

            if (mIronSourceBanner == null) {
                mIronSourceBanner = mMediationSelector.getBanner(Mediators.IronSource);
                mIronSourceBanner.create();
            }

            initBannerMediatorPriority();

        } else {
            if (mSelectedBanner == null) {
                mSelectedBanner = mMediationSelector.getBanner(MediationSelector.BannerMediator);
                mSelectedBanner.create();
            }
        }
    }


    // Priority 2 selects IronSource, priority 1 or any other value selects AdMob
    private void initBannerMediatorPriority() {
        if (RemoteConfigManger.getInstance().getMediatorPriority(RemoteConfigManger.Selectors.Banner) == 1) {
            mSelectedBanner = mAdMobBanner;
        } else if (RemoteConfigManger.getInstance().getMediatorPriority(RemoteConfigManger.Selectors.Banner) == 2) {
            mSelectedBanner = mIronSourceBanner;
        } else {
            mSelectedBanner = mAdMobBanner;
        }
    }

    /**
     * Each reference is set to null so a later createBanner builds fresh objects; a
     * NullPointerException from a destroy call is printed and ends the sequence.
     */
    private void destroyBanner() {
        try {
            if (mAdMobBanner != null) {
                mAdMobBanner.destroy();
                mAdMobBanner = null;
            }

            if (mIronSourceBanner != null) {
                mIronSourceBanner.destroy();
                mIronSourceBanner = null;
            }

            if (mSelectedBanner != null) {
                mSelectedBanner.destroy();
                mSelectedBanner = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * In waterfall mode, one listener is attached to both banners, so createAds must already have
     * run in that mode. On any load failure, the selection flips and the newly selected banner is
     * shown.
     */
    public void showBanner() {
        if (AppConfig.ENABLE_WATER_FALL) {
            AdListener bannerLoadListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    switchBannerMediatorOnFail();
                    mSelectedBanner.show();
                }
            };

            mIronSourceBanner.setLoadListener(bannerLoadListener);
            mAdMobBanner.setLoadListener(bannerLoadListener);
        }

        // With nothing selected yet, createAds builds every ad kind, not only banners, before the
        // show.
        if (mSelectedBanner == null) {
            createAds();
        }

        mSelectedBanner.show();
    }


    /**
     * Example: AdMob is selected and fails, so the AdMob banner is removed and IronSource becomes
     * selected; if IronSource then fails, the selection goes back to AdMob, so the two alternate
     * on each failure.
     */
    private void switchBannerMediatorOnFail() {
        if (AppConfig.ENABLE_WATER_FALL) {
            if (mSelectedBanner.equals(mAdMobBanner)) {
                mAdMobBanner.remove();
                mSelectedBanner = mIronSourceBanner;
            }else{
                mIronSourceBanner.remove();
                mSelectedBanner = mAdMobBanner;
            }
        }
    }

    /**
     * Removes every banner reference that exists, leaving the objects in place so showBanner can
     * display them again.
     */
    public void removeBanner() {
        if (mAdMobBanner != null) {
            mAdMobBanner.remove();
        }

        if (mIronSourceBanner != null) {
            mIronSourceBanner.remove();
        }

        if (mSelectedBanner != null) {
            mSelectedBanner.remove();
        }
    }

    /**
     * Before any banner is selected, the height of a smart banner in pixels for the activity is
     * returned instead.
     */
    public int getBannerHeight() {
        if (mSelectedBanner == null) {
            return AdSize.SMART_BANNER.getHeightInPixels(_activity);
        } else {
            return mSelectedBanner.getHeight();
        }
    }

    /**
     * Both this and refreshBanner need a selected banner, so call them after createAds or
     * showBanner.
     */
    public boolean isBannerAdLoaded() {
        return mSelectedBanner.isLoaded();
    }

    public void refreshBanner() {
        mSelectedBanner.refresh();
    }

    // Interstitial methods //

    private InterstitialInterface mAdMobInterstitial;
    private InterstitialInterface mIronSourceInterstitial;
    private InterstitialInterface mSelectedInterstitial;

    private void createInterstitial() {
        // Runs on the UI thread. Each object gets its own listener from getInterstitialListener,
        // but they share the static failure counter.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!AppConfig.ENABLE_WATER_FALL) {
                    mSelectedInterstitial = mMediationSelector.getInterstitial(MediationSelector.InterstitialMediator);
                    mSelectedInterstitial.create();
                    mSelectedInterstitial.setListener(getInterstitialListener());

                } else {
                    // In waterfall mode, IronSource is created and wired first, then AdMob;
                    // initInterstitialMediatorPriority then picks between them and may start a
                    // load.
                    mIronSourceInterstitial = mMediationSelector.getInterstitial(Mediators.IronSource);
                    mIronSourceInterstitial.create();
                    mIronSourceInterstitial.setListener(getInterstitialListener());

                    mAdMobInterstitial = mMediationSelector.getInterstitial(Mediators.AdMob);
                    mAdMobInterstitial.create();
                    mAdMobInterstitial.setListener(getInterstitialListener());

                    initInterstitialMediatorPriority();
                }
            }
        });
    }

    /**
     * Selects the object matching MediationSelector.InterstitialMediator and loads it only if the
     * selection actually changed and it is not already loading. It also runs after every
     * dismissal, so a fallback picked after a failure is replaced by the preferred network for the
     * next show.
     */
    private void initInterstitialMediatorPriority() {
        boolean isChanged = false;

        if (Mediators.AdMob == MediationSelector.InterstitialMediator) {
            if (mSelectedInterstitial != mAdMobInterstitial && mAdMobInterstitial != null) {
                mSelectedInterstitial = mAdMobInterstitial;
                isChanged = true;
            }

        } else if (Mediators.IronSource == MediationSelector.InterstitialMediator) {
            if (mSelectedInterstitial != mIronSourceInterstitial && mIronSourceInterstitial != null) {
                mSelectedInterstitial = mIronSourceInterstitial;
                isChanged = true;
            }
        }

        if (isChanged && mSelectedInterstitial != null && !mSelectedInterstitial.isLoading()) {
            mSelectedInterstitial.load();
        }
    }

    /**
     * Destroys whichever objects exist; a NullPointerException in the sequence is swallowed and
     * stops the remaining destroys.
     */
    private void destroyInterstitial() {

        try {
            if (mSelectedInterstitial != null) {
                mSelectedInterstitial.destroy();
            }

            if (mIronSourceInterstitial != null) {
                mIronSourceInterstitial.destroy();
            }

            if (mAdMobInterstitial != null) {
                mAdMobInterstitial.destroy();
            }

        } catch (NullPointerException e) {
        }
    }

    private InterstitialListenerInterface getInterstitialListener() {
        return new InterstitialListenerInterface() {
            @Override
            public void onAdFailedToLoad(String errorMsg, Mediators mediator) {

                // Example: failures 1 to 4 see counts 0 to 3 and each one switches networks;
                // failure 5 sees 4 and resets to 0, so failure 6 switches again.
                if (mNumOfInterLoadFails <= 3) {
                    mNumOfInterLoadFails++;
                    switchInterstitialMediatorOnFail(mediator);

                }else {
                    mNumOfInterLoadFails = 0;
                }
            }

            @Override
            public void callbackAndDismiss() {
                // The finish callback is sent first, then the preferred network is restored and
                // loaded if the selection changed.
                dismissAndCallback();
                initInterstitialMediatorPriority();
            }

            @Override
            public void msg(String text) {
                Logger.logmsg("IlyonQaLogs>>>>", text);
            }

            @Override
            public void adClicked() {
                FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.INTERSTITIAL, AdEvents.INTERSTITIAL_TAP);
            }

            @Override
            public void adOpened() {
                // Puts the pre-interstitial layer over the activity content view for whichever
                // interstitial is currently selected.
                getPreInterstitialLayer().showPreInterstitial(sActivityContentView, mSelectedInterstitial);
            }
        };
    }

    private void switchInterstitialMediatorOnFail(final Mediators mediator) {

        // Outside waterfall mode, failures change nothing. An AdMob failure moves to IronSource,
        // and any other mediator value moves to AdMob. The new object is loaded at once on the UI
        // thread.
        if (AppConfig.ENABLE_WATER_FALL) {
            if (Mediators.AdMob == mediator) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSelectedInterstitial = mIronSourceInterstitial;
                        if (mSelectedInterstitial != null) {
                            mSelectedInterstitial.load();
                        }
                    }
                });

            } else {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSelectedInterstitial = mAdMobInterstitial;
                        if (mSelectedInterstitial != null) {
                            mSelectedInterstitial.load();
                        }
                    }
                });
            }

        }
    }


    public void showInterstitialAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With cross-promotion open or the user premium, nothing is shown and the finish
                // callback fires. Otherwise the choices in order are a native ad asked with
                // checkOnly true, a loaded network interstitial that is not showing, a native ad
                // asked with checkOnly false, and finally the finish callback alone.
                if (!CrossPromotion.isCPOpened && !sIsPremium) {

                    if (shouldShowNativeAdOnLocation(NativeAdLocation.INTERSTITIAL, true)) {
                        showNativeAdForInterstitial();
                    } else if (mSelectedInterstitial != null && mSelectedInterstitial.isLoaded() && !mSelectedInterstitial.isShowing()) {

                        // The same call is made before a native ad activity launches.
                        CrossPromotion.nativeOpened();
                        mSelectedInterstitial.show();
                        // The timestamp feeds the session-start native ad cooldown.
                        mTimeInLastInterstitial = new Date();
                        FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.INTERSTITIAL, AdEvents.INTERSTITIAL_IMPRESSION);

                    } else if (shouldShowNativeAdOnLocation(NativeAdLocation.INTERSTITIAL, false)) {
                        showNativeAdForInterstitial();

                    } else {
                        if (mSelectedInterstitial != null && mSelectedInterstitial.isLoaded()) {
                            Logger.logMsg(_activity, "intertitial ad", "no fill yet");
                        }

                        // Every branch that shows nothing still ends here, so AdsCppManager always
                        // hears that the ad finished.
                        dismissAndCallback();
                    }
                } else {
                    dismissAndCallback();
                }
            }
        });
    }

    public void loadInterstitialAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // In waterfall mode this always resets the selection to AdMob before loading,
                // whatever the remote priority says.
                if (AppConfig.ENABLE_WATER_FALL) {
                    mSelectedInterstitial = mAdMobInterstitial;
                    if (mSelectedInterstitial != null) {
                        mSelectedInterstitial.load();
                    }
                } else {
                    if (mSelectedInterstitial != null) {
                        mSelectedInterstitial.load();
                    }
                }
            }
        });
    }

    public void cppCalledMoreGamesInter() {
        showInterstitialAd();
    }

    private void showInactiveInter() {
        // Does nothing if onPause was never called. Example: paused 90 s with a 60 s cooldown, so
        // 90 > 60 and an interstitial is attempted; exactly 60 s does not pass the strict
        // comparison.
        if (mTimeThatGoOnPause != null) {
            Date now = new Date();
            long diffMillis = now.getTime() - mTimeThatGoOnPause.getTime();
            long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMillis);

            if (diffSec > RemoteConfigManger.getInstance().getInactiveInterstitialCoolDown()) {
                showInterstitialAd();

            } else {
                Logger.logMsg(_activity, "inactive ad", "inactive time limit didn't pass");
            }
        }
    }

    private void dismissAndCallback() {
        // The dismissal is posted to the UI thread first, and the finish callback is delayed 200
        // ms through the content view so it follows it. With no content view, or if posting
        // throws, the callback fires immediately instead.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    getPreInterstitialLayer().dismissPreInterstitial();
                }
            }
        });

        try {
            if (sActivityContentView != null) {
                sActivityContentView.postDelayed(new Runnable() {
                    public void run() {
                        synchronized (LOCK) {
                            AdsCppManager.callBackAdFinished();
                        }
                    }
                }, 200);
            } else {
                AdsCppManager.callBackAdFinished();
            }
        } catch (Exception e) {
            AdsCppManager.callBackAdFinished();
        }
    }

    private InterstitialPreLayer mPreInterstitialLayer;

    /**
     * Created lazily on first use and then reused for every show and dismiss.
     */
    private InterstitialPreLayer getPreInterstitialLayer() {
        if (mPreInterstitialLayer == null) {
            mPreInterstitialLayer = new InterstitialPreLayer();
        }
        return mPreInterstitialLayer;
    }

    // VideoAds methods //

    public VideoAds mVideoAds = null;

    public void createRewardedVideo() {
        // Builds the video ads object only once; later calls keep the first instance.
        if (mVideoAds == null) {
            mVideoAds = new VideoAds(mMediationSelector);
        }
    }

    public static boolean hasVideoAd() {
        // Static, so it can be asked without a module instance; VideoAds answers it.
        return VideoAds.canShow();
    }

    // Native Ads methods //

    private void initNativeAds() {
        // Requests a load for each native location whose remote flag is on, passing null as the
        // second argument for all three.
        if (NativeAdsRemoteConfig.isNativeBannerOn()) {
            mNativeAdsMachine.loadNativeAdForLocation(NativeAdLocation.BANNER, null);
        }

        if (NativeAdsRemoteConfig.isIsNativeInterstitialOn()) {
            mNativeAdsMachine.loadNativeAdForLocation(NativeAdLocation.INTERSTITIAL, null);
        }

        if (NativeAdsRemoteConfig.isNativeSessionStartOn()) {
            mNativeAdsMachine.loadNativeAdForLocation(NativeAdLocation.SESSION_START, null);
        }
    }

    private void createNativeAds() {
        // A new machine is created first, then the remote config is applied, and only then does
        // initNativeAds read those flags and start loads.
        mNativeAdsMachine = new NativeAdsMachine(this);
        NativeAdsRemoteConfig.setNativeAdsConfig(FirebaseRemoteConfig.getInstance());
        initNativeAds();
    }

    public boolean shouldShowNativeAdOnLocation(final NativeAdLocation adLocation, boolean checkOnly) {
        // Returns false before createNativeAds has run, so callers fall back to regular
        // interstitials.
        if (mNativeAdsMachine == null) {
            return false;
        }

        return mNativeAdsMachine.shouldShowNativeAdOnLocation(adLocation, checkOnly);
    }

    private void showNativeAdForInterstitial() {
        launchNativeAdActivity(ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE);
    }

    private void launchNativeAdActivity(int requestCode) {
        // The decor view's current size and the request code are passed as extras; the result
        // returns through the host activity to onActivityResult with the same code.
        CrossPromotion.nativeOpened();
        Intent intent = new Intent(_activity, NativAdActivity.class);
        View rootView = _activity.getWindow().getDecorView();
        intent.putExtra("screenHeight", rootView.getHeight());
        intent.putExtra("screenWidth", rootView.getWidth());
        intent.putExtra("requestCode", requestCode);
        _activity.startActivityForResult(intent, requestCode);
    }

    public void showNativeAdOnSessionStart() {
        launchNativeAdActivity(ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE);
        // The flag is only ever set to true in this class, so after one session-start native ad,
        // both session-start checks stay negative for the rest of the process.
        mHasShownOnSessionStart = true;
    }

    public boolean shouldBanCpOnSessionStart() {
        // True only while a machine exists, it bans the regular ad type for session start, and no
        // session-start native ad has been shown yet.
        return mNativeAdsMachine != null && mNativeAdsMachine.shuoldBanRegularAdType(NativeAdLocation.SESSION_START) && !mHasShownOnSessionStart;
    }

    /**
     * All three must hold: cooldown passed, no session-start ad shown yet, and the machine has an
     * ad. Example: last interstitial 30 s ago with a 60 s cooldown returns false even when an ad
     * is ready.
     */
    public static boolean shouldShowNativeOnSessionStart(boolean checkOnly) {
        boolean shouldShow = false;
        Date now = new Date();
        boolean interstitialCoolDownPassed = true;

        if (mTimeInLastInterstitial != null) {
            long diffMillis = now.getTime() - mTimeInLastInterstitial.getTime();
            long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMillis);
            interstitialCoolDownPassed = diffSec > RemoteConfigManger.getInstance().getInactiveInterstitialCoolDown();
        }

        boolean hasNativeAdForSessionStart = mNativeAdsMachine != null && mNativeAdsMachine.shouldShowNativeAdOnLocation(NativeAdLocation.SESSION_START, checkOnly);

        if (interstitialCoolDownPassed && !mHasShownOnSessionStart && hasNativeAdForSessionStart) {
            shouldShow = true;
        }

        return shouldShow;
    }

    public NativeAdsMachine getNativeAdsMachine() {
        return mNativeAdsMachine;
    }

    public NativeAd getIntersTitialNativeAd() {
        // App-install ads are preferred over content ads, and null is returned when neither is
        // available; createNativeAds must have run before this.
        NativeAd nativeAd = null;
        if (mNativeAdsMachine.hasAdForPlacementAndType(NativeAdLocation.INTERSTITIAL, NativeAdType.APP_INSTALL)) {
            nativeAd = mNativeAdsMachine.getInterstitialAppInstall();
        } else if (mNativeAdsMachine.hasAdForPlacementAndType(NativeAdLocation.INTERSTITIAL, NativeAdType.CONTENT_AD)) {
            nativeAd = mNativeAdsMachine.getInterstitialContentAd();
        }

        return nativeAd;
    }

    public NativeAd getSessionStartNativeAd() {
        // Same preference and null result as the interstitial lookup, but for the session-start
        // location.
        NativeAd nativeAd = null;

        if (mNativeAdsMachine.hasAdForPlacementAndType(NativeAdLocation.SESSION_START, NativeAdType.APP_INSTALL)) {
            nativeAd = mNativeAdsMachine.getSessionStartAppInstall();
        } else if (mNativeAdsMachine.hasAdForPlacementAndType(NativeAdLocation.SESSION_START, NativeAdType.CONTENT_AD)) {
            nativeAd = mNativeAdsMachine.getSessionStartContentAd();
        }

        return nativeAd;
    }

    // on activity result //

    public void onActivityResult(int requestCode) {
        // Other request codes are ignored, so results for other activities of the host never
        // trigger the finish callback.
        boolean activityRequest = (ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE == requestCode) ||
                (ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE == requestCode);

        if (activityRequest) {
            AdsCppManager.callBackAdFinished();
        }
    }

    // Life cycle methods //

    public void setIsPremium(boolean isPremium) {
        // Once set, showInterstitialAd skips every ad and only sends the finish callback.
        sIsPremium = isPremium;
    }

    public void onDestroy() {
        // Each cleanup step is guarded on its own, and a NullPointerException from the native
        // machine is swallowed so the special-placement manager is still destroyed.
        destroyBanner();
        destroyInterstitial();

        try {
            if (mNativeAdsMachine != null) {
                mNativeAdsMachine.onDestroy();
            }
        } catch (NullPointerException e) {
        }

        if (mSpecialPlacementsBannersManager != null) {
            mSpecialPlacementsBannersManager.onDestroy();
        }
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    private Date mTimeThatGoOnPause = null;

    public void onPause() {
        // The pause time is saved before the banners pause, and onResume uses it for the
        // inactivity interstitial check.
        mTimeThatGoOnPause = new Date();

        if (mSelectedBanner != null) {
            mSelectedBanner.onPause();
        }

        if (mAdMobBanner != null) {
            mAdMobBanner.onPause();
        }

        if (mIronSourceBanner != null) {
            mIronSourceBanner.onPause();
        }

        if (mSpecialPlacementsBannersManager != null) {
            mSpecialPlacementsBannersManager.onPause();
        }
    }

    public void onStop() {
    }

    public void onResume() {

        // Starts a reload if the selected interstitial lost or never got its ad while paused.
        if (mSelectedInterstitial != null && !mSelectedInterstitial.isLoaded()) {
            mSelectedInterstitial.load();
        }

        if (RemoteConfigManger.getInstance().isInactiveInterstitialEnabled()) {
            // The handler uses the calling thread's looper; the 200 ms delay runs the inactivity
            // check after the rest of onResume, including the banner resumes below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInactiveInter();
                }
            }, 200);
        }

        if (mSelectedBanner != null) {
            mSelectedBanner.onResume();
        }

        if (mAdMobBanner != null) {
            mAdMobBanner.onResume();
        }

        if (mIronSourceBanner != null) {
            mIronSourceBanner.onResume();
        }

        if (mSpecialPlacementsBannersManager != null) {
            mSpecialPlacementsBannersManager.onResume();
        }
    }

    public boolean onBackPressed() {
        // Returns the Chartboost SDK's answer, so the host can know whether the back press was
        // consumed.
        return Chartboost.onBackPressed();
    }

    public void handleGDPR() {
        Log.i("_GDPR_", "GDPR OK PRESSED : AdsModule");

        // Forwards the consent action to the mediation selector.
        mMediationSelector.handleGDPR();
    }

    // Static methods //

    public static String getUnityAdsVersion() {
        // Each call asks the Unity Ads SDK again and overwrites the version cached by the
        // constructor.
        sUnityAdsVersion = UnityAds.getVersion();
        return sUnityAdsVersion;
    }

    // Water fall enabled

    public void setWaterFallEnabled() {
        // If the preference key exists, its value is read through RemoteConfigManger with the
        // default as fallback; if the key is missing, the default is used. Without a bridge,
        // AppConfig is not touched.
        if (sBridge != null) {
            if (sBridge.getSharedPreferncesInstance().contains("enable_water_fall")) {
                AppConfig.ENABLE_WATER_FALL = RemoteConfigManger.getInstance().sharedPreferenceValuesAsBoolean("enable_water_fall", RemoteConfigDefaultValues.Ads.ENABLE_WATER_FALL);
            } else {
                AppConfig.ENABLE_WATER_FALL = RemoteConfigDefaultValues.Ads.ENABLE_WATER_FALL;
            }
        }
    }

    public void setNativeAdsEnabled() {
        // Same rule as the waterfall flag, using the use_native_ads key and its default.
        if (sBridge != null) {
            if (sBridge.getSharedPreferncesInstance().contains("use_native_ads")) {
                AppConfig.ENABLE_NATIVE_ADS = RemoteConfigManger.getInstance().sharedPreferenceValuesAsBoolean("use_native_ads", RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS);
            } else {
                AppConfig.ENABLE_NATIVE_ADS = RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS;
            }
        }
    }

}
