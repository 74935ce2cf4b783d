package com.nortarix.monetization.ads.mediators.Interfaces;

/**
 * Told which mediator finished initialising an ad unit.
 */
public interface InitializerListenerInterface {
    void rewardedVideoInitialized(String mediatorName);

    void bannerInitialized(String mediatorName);

    void interstitialInitialized(String mediatorName);
}
