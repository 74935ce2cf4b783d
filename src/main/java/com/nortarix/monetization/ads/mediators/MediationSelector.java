/*
 * Builds ad provider objects and drives SDK initialization for the AdMob and IronSource networks.
 * startInitialization runs the network initializers for each ad type. In waterfall mode both
 * networks run for every type; otherwise each type uses its one configured network. getInitializer
 * hands out one cached initializer per network. When an initializer reports rewarded video ready,
 * the shared listener behavior calls back into AdsModule.
 */
package com.nortarix.monetization.ads.mediators;

import android.util.Log;

import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.AppConfig;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobBanner;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobInitializer;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobInterstitial;
import com.nortarix.monetization.ads.mediators.AdMob.AdMob_RewardedVideo;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InitializerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InitializerListenerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.IronSource.IronSourceBanner;
import com.nortarix.monetization.ads.mediators.IronSource.IronSourceInitializer;
import com.nortarix.monetization.ads.mediators.IronSource.IronSourceInterstitial;
import com.nortarix.monetization.ads.mediators.IronSource.IronSource_RewardedVideo;

public class MediationSelector {

    private AdsModule mAdsModule;
    public MediationSelector (AdsModule module){
        mAdsModule = module;

    }
    /**
     * Default network per ad type. startInitialization reads these when waterfall is off, and
     * VideoAds reads the rewarded-video one to choose its preferred provider.
     */
    public static AdsModule.Mediators BannerMediator = AdsModule.Mediators.AdMob;
    public static AdsModule.Mediators InterstitialMediator = AdsModule.Mediators.AdMob;
    public static AdsModule.Mediators RewardedVideoMediator = AdsModule.Mediators.IronSource;


    private boolean alreadyInit_Banner = false;
    private boolean alreadyInit_Inter = false;
    private boolean alreadyInit_RV = false;
    private int mNumberOfRvMediatorsInitialized = 0;
    private AdMobInitializer adMobInitializer;
    private IronSourceInitializer ironSourceInitializer;


    /**
     * Reads the remote priority for the selector and maps it into the local med. Example: 1 gives
     * AdMob, 2 IronSource, 3 MoPub, and any other value keeps the passed mediator.
     */
    public void SetMediatorPriority(AdsModule.Mediators mediators, RemoteConfigManger.Selectors selector) {
        int priority = RemoteConfigManger.getInstance().getMediatorPriority(selector);
        AdsModule.Mediators med = mediators;
        switch (priority){
            case 1:
                med = AdsModule.Mediators.AdMob;
                break;
            case 2:
                med = AdsModule.Mediators.IronSource;
                break;
            case 3:
                med = AdsModule.Mediators.MoPub;
                break;
            default:

        }
    }

    /**
     * Priorities are read first. In waterfall mode the AdMob and IronSource initializers each
     * receive banner, interstitial and rewarded-video init calls, six calls in all. Otherwise each
     * ad type initializes only its configured network: interstitial, then rewarded video, then
     * banner.
     */
    public void startInitialization()
    {
        SetMediatorPriority(BannerMediator, RemoteConfigManger.Selectors.Banner);
        SetMediatorPriority(InterstitialMediator, RemoteConfigManger.Selectors.Interstitial);
        SetMediatorPriority(RewardedVideoMediator, RemoteConfigManger.Selectors.RewardedVideo);

        if(AppConfig.ENABLE_WATER_FALL){
            initMediation(AdsModule.SelectorAdType.Banner, AdsModule.Mediators.AdMob);
            initMediation(AdsModule.SelectorAdType.Banner,  AdsModule.Mediators.IronSource);

            initMediation(AdsModule.SelectorAdType.Interstitial, AdsModule.Mediators.AdMob);
            initMediation(AdsModule.SelectorAdType.Interstitial, AdsModule.Mediators.IronSource);

            initMediation(AdsModule.SelectorAdType.RewardedVideo, AdsModule.Mediators.AdMob);
            initMediation(AdsModule.SelectorAdType.RewardedVideo, AdsModule.Mediators.IronSource);
        }else{
            initMediation(AdsModule.SelectorAdType.Interstitial, InterstitialMediator);
            initMediation(AdsModule.SelectorAdType.RewardedVideo, RewardedVideoMediator);
            initMediation(AdsModule.SelectorAdType.Banner, BannerMediator);
        }
    }

    /**
     * A mediator without an initializer, such as MoPub, is skipped silently, so that ad type gets
     * no init call.
     */
    private void initMediation(AdsModule.SelectorAdType adType, AdsModule.Mediators mediator) {
        InitializerInterface initializer = getInitializer(mediator);
        if (initializer != null)
            switch (adType) {

                case Banner:
                    initializer.initBanner();
                    break;
                case Interstitial:
                    initializer.initInterstitial();
                    break;
                case RewardedVideo:
                    initializer.initRewardedVideo();
                    break;
            }

    }

    /**
     * Each call builds a new provider object; any other mediator, such as MoPub, gets null.
     */
    public BannerInterface getBanner(AdsModule.Mediators med) {
        switch (med) {
            case AdMob:
                return new AdMobBanner();
            case IronSource:
                return new IronSourceBanner();
        }
        return null;
    }

    public InterstitialInterface getInterstitial(AdsModule.Mediators med) {
        switch (med) {
            case AdMob:
                return new AdMobInterstitial();
            case IronSource:
                return new IronSourceInterstitial();
        }
        return null;
    }


    /**
     * Same pattern as getBanner. VideoAds keeps each returned instance, so that instance is the
     * one that loads and shows.
     */
    public RewardedVideoInterface getRewardedVideo(AdsModule.Mediators med) {
        switch (med) {
            case AdMob:
                return new AdMob_RewardedVideo();
            case IronSource:
                return new IronSource_RewardedVideo();
        }
        return null;
    }

    private InitializerListenerInterface getInitializerListener() {
        // Each initializer gets its own listener instance with the same behavior. Only the
        // rewarded-video event acts: it asks AdsModule to create the rewarded video whatever
        // mediatorName says, on every report from either network.
        return new InitializerListenerInterface() {
            @Override
            public void rewardedVideoInitialized(String mediatorName) {



                        mAdsModule.createRewardedVideo();


            }

            @Override
            public void bannerInitialized(String mediatorName) {

            }

            @Override
            public void interstitialInitialized(String mediatorName) {

            }
        };
    }

    /**
     * Only logs; no mediator state changes here.
     */
    public void handleGDPR() {
        Log.i("_GDPR_", "GDPR OK PRESSED : MediationSelector");
    }

    /**
     * Creates and caches one initializer per network, attaching the listener on first creation.
     * Init calls for different ad types therefore reuse the same instance. Any other mediator
     * yields null.
     */
    private InitializerInterface getInitializer(AdsModule.Mediators currMediator) {
        if (AdsModule.Mediators.AdMob == currMediator) {
            if (adMobInitializer == null) {
                adMobInitializer = new AdMobInitializer();
                adMobInitializer.setListener(getInitializerListener());
            }
            return adMobInitializer;
        } else if (AdsModule.Mediators.IronSource == currMediator) {

            if (ironSourceInitializer == null) {
                ironSourceInitializer = new IronSourceInitializer();
                ironSourceInitializer.setListener(getInitializerListener());
            }
            return ironSourceInitializer;

        }


        return null;
    }

}
