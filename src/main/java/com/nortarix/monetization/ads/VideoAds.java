/*
 * Fronts rewarded video ads for the native game side. The constructor takes either one provider
 * from MediationSelector, or in waterfall mode both AdMob and IronSource with the configured one
 * preferred, and starts loading. Each provider reports through a listener from createListener. Its
 * availability callback switches providers on no-fill, may arm an interstitial fallback and
 * forwards the result to native code. canShow and Show are static and read state the constructor
 * sets up, so a VideoAds must be constructed first.
 */
package com.nortarix.monetization.ads;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoListenerInterfce;
import com.nortarix.monetization.ads.mediators.MediationSelector;

public class VideoAds {

    /**
     * Provider that canShow and Show use. In waterfall mode it points at mAdMobRV or mIronSourceRV
     * and is reassigned on no-fill and after each finished video.
     */
    private static RewardedVideoInterface mSelectedRV;
    private static RewardedVideoInterface mAdMobRV;
    private static RewardedVideoInterface mIronSourceRV;

    private final MediationSelector mMediationSelector;

    private final static Object mLock = new Object();
    /**
     * Guarded by mLock. True after a no-fill while remote config allows an interstitial
     * substitute; canShow and Show then route to InterstitialInsteadVideoManager.
     */
    private static boolean mShowInterInsteadOfRv = false;
    /**
     * Zone and skip state of the last Show, replayed by the no-argument callBackVideoFinished. The
     * interstitial route clears the skip flag and the video route sets it.
     */
    private static boolean isSkiped = true;
    private static String sZone="";


    /**
     * Takes the lock so the answer uses the same route that a concurrent videoAvailable update
     * leaves in place.
     */
    public static boolean canShow() {

        synchronized (mLock) {
            if (mShowInterInsteadOfRv) {
                Logger.logmsg("interForRv", "Video ad Asking if can show video flag for showing inter is on");
                return InterstitialInsteadVideoManager.hasValidInterstitial();
            } else {
                boolean ret = mSelectedRV.canShow();
                Logger.logmsg("interForRv", "Video ad Asking if can show video. flag for showing inter is off. Asking if there's an available video. Answer is %b", ret);
                return ret;
            }

        }
    }

    /**
     * Shows through the same route canShow checks. If starting either route throws, native code is
     * told at once that the video finished, as not skipped on the interstitial route and as
     * skipped on the video route.
     */
    public static void Show(final String zone) {
        synchronized (mLock) {
            if (mShowInterInsteadOfRv) {
                try {
                    AdsModule._activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CrossPromotion.nativeOpened();
                            sZone=zone;
                            isSkiped = false;
                            InterstitialInsteadVideoManager.showInterstitial();

                        }
                    });
                } catch (Exception ex) {
                    VideoAds.callBackVideoFinished(sZone, false);
                }
            } else {
                // Defaults to skipped; the real outcome arrives later through the listener's
                // videoFinished with its own zone and flag.
                VideoAds.isSkiped = true;
                sZone=zone;
                try {
                    CrossPromotion.nativeOpened();
                    mSelectedRV.show(sZone);
                } catch (Exception ex) {
                    VideoAds.callBackVideoFinished(sZone, true);
                }
            }
        }
    }

    public static void Hide() {
    }



    public VideoAds(MediationSelector mediationSelector) {
        // Without waterfall, the provider named by MediationSelector.RewardedVideoMediator is
        // loaded right away. With waterfall, both providers get listeners, and
        // initRewardedMediatorPriority selects and loads the preferred one.
        if (!AppConfig.ENABLE_WATER_FALL) {
            Logger.logmsg("Rewarded_Videos", "Video Ads water fall is OFF");

            mSelectedRV = mediationSelector.getRewardedVideo(MediationSelector.RewardedVideoMediator);
            mSelectedRV.setListener(createListener());
            mSelectedRV.load();

        } else {
            Logger.logmsg("Rewarded_Videos", "Video Ads water fall is ON");

            mAdMobRV = mediationSelector.getRewardedVideo(AdsModule.Mediators.AdMob);
            mAdMobRV.setListener(createListener());

            mIronSourceRV = mediationSelector.getRewardedVideo(AdsModule.Mediators.IronSource);
            mIronSourceRV.setListener(createListener());

            initRewardedMediatorPriority();
        }

        Logger.logmsg("Rewarded_Videos", "Video Ads Selected RV provider is " + mSelectedRV.getMediatorName());
        Logger.logmsg("Rewarded_Videos", "Video Ads Loading video with mediator %s" + mSelectedRV.getMediatorName());
        mMediationSelector = mediationSelector;

    }

    /**
     * Alternates providers on a no-fill: from IronSource to AdMob, and from anything else to
     * IronSource, then loads the new one. Example: IronSource reports unavailable, so AdMob loads;
     * if AdMob also reports unavailable, IronSource loads again, and loading keeps cycling between
     * the two.
     */
    private void switchRVMediatorOnFail() {
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectedRV == mIronSourceRV) {
                    Logger.logmsg("Rewarded_Videos", "switching to provider Admob and loading");
                    mSelectedRV = mAdMobRV;
                    mSelectedRV.load();
                } else {
                    Logger.logmsg("Rewarded_Videos", "switching to provider IronSource and loading");
                    mSelectedRV = mIronSourceRV;
                    mSelectedRV.load();
                }

            }
        });

    }

    /**
     * Returns the selection to the provider named by MediationSelector.RewardedVideoMediator. It
     * loads only when the selection actually changed and the new provider has nothing ready. It
     * does nothing when the preferred one is already selected or the waterfall fields are null, as
     * they are without waterfall.
     */
    private void initRewardedMediatorPriority() {

        boolean fireLoad = false;

        if (MediationSelector.RewardedVideoMediator == AdsModule.Mediators.IronSource) {
            if (mSelectedRV != mIronSourceRV && mIronSourceRV != null) {
                mSelectedRV = mIronSourceRV;
                fireLoad = true;
            }
        } else {
            if (mSelectedRV != mAdMobRV && mAdMobRV != null) {
                mSelectedRV = mAdMobRV;
                fireLoad = true;
            }

        }
        if (fireLoad && !mSelectedRV.canShow()) {

            mSelectedRV.load();
        }
    }

    public static void callBackVideoFinished() {
        callBackVideoFinished(sZone, isSkiped);
    }


    public static native void callBackVideoFinished(String zone, boolean skipped);

    public static native void callBackVideoAvailable(boolean available);

    private RewardedVideoListenerInterfce createListener() {
        return new RewardedVideoListenerInterfce() {
            // The preferred provider is restored before native code hears of the finish, so the
            // next show starts from it again.
            @Override
            public void videoFinished(final String zone, final boolean skipped) {
                AdsModule._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initRewardedMediatorPriority();
                        VideoAds.callBackVideoFinished(zone, skipped);
                    }
                });

            }

            @Override
            public void videoAvailable(final boolean isAvailable) {


                synchronized (mLock) {

                    // The fallback is armed only by a no-fill while remote config allows it, and
                    // any later available report clears it. Arming creates and loads the
                    // substitute interstitial while still holding mLock.
                    mShowInterInsteadOfRv = (!isAvailable) && RemoteConfigManger.getInstance().shouldUseInterstitialInsteadOfRvWhenNoFill();
                    Logger.logmsg("interForRv", "Video ad callback isAvailable = %b, Remote Config = %b", isAvailable, RemoteConfigManger.getInstance().shouldUseInterstitialInsteadOfRvWhenNoFill());
                    if (mShowInterInsteadOfRv) {
                        InterstitialInsteadVideoManager.createVideoInterstitial(mMediationSelector);
                        Logger.logmsg("interForRv", "Video ad failed to load, marking that from now will try to show interstitial instead RV");
                        InterstitialInsteadVideoManager.loadVideoInterstitial();
                    } else
                        Logger.logmsg("interForRv", "Video ad loaded, marking not to show interstitial");
                }

                AdsModule._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logmsg("Rewarded_Videos", "Video Ads provider %s received callback RV availaable-->%b", mSelectedRV.getMediatorName(), isAvailable);
                        // A no-fill in waterfall mode moves the selection to the other provider,
                        // as traced in switchRVMediatorOnFail.
                        if (AppConfig.ENABLE_WATER_FALL) {
                            if (!isAvailable) {
                                switchRVMediatorOnFail();
                            }
                        }


                    }
                });


                // An unavailable report that arrives before native code is ready is dropped, since
                // only an available one is remembered.
                if (AdsModule.sIsCocosLoaded) // if cocos is loaded we can call the callback. else need to wait until cocos told us that he is loaded.
                    VideoAds.callBackVideoAvailable(isAvailable);
                else if (isAvailable) // remember that cocos needs to know when rv was available so when he will start we will call cocos clalback with available RV
                    AdsModule.sShouldCallVideoAvailable = true;
            }


        };
    }



}
