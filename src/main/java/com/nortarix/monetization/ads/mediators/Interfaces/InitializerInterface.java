package com.nortarix.monetization.ads.mediators.Interfaces;

/**
 * Common contract for mediator initialisers, one init per ad unit. The listener must be set before
 * any init method is called.
 */
public interface InitializerInterface {
    void initBanner();

    void initInterstitial();

    void initRewardedVideo();

    boolean bannerInitialized();

    boolean interstitialInitialized();

    boolean rewardedVideoInitialized();

    void setListener(InitializerListenerInterface listener);
}
