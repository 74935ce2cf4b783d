package com.nortarix.monetization.ads.mediators.Interfaces;

import com.nortarix.monetization.ads.AdsModule;

/**
 * Events an interstitial mediator reports to its owner.
 */
public interface InterstitialListenerInterface {
    void onAdFailedToLoad(String errorMsg, AdsModule.Mediators mediator);

    void callbackAndDismiss();

    void msg(String text);

    void adClicked();

    void adOpened();
}
