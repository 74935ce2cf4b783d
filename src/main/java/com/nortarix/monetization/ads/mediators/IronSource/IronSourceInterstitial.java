/*
 * Wraps the IronSource SDK's static interstitial API behind InterstitialInterface. load() installs
 * an anonymous SDK listener and then asks for an ad only when none is ready. The SDK callbacks
 * pass load failures, opens, closes, show failures and clicks to the listener given to
 * setListener, and they report shows and taps to AdsModule.sBridge. mIsShowing becomes true when a
 * show succeeds and false on close or show failure, and isShowing reads it. Call setListener
 * before load, because the callbacks invoke the stored listener directly.
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialListenerInterface;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class IronSourceInterstitial implements InterstitialInterface {
    /**
     * Prefix for every log message written by the SDK callbacks below.
     */
    private final String TAG = IronSourceInterstitial.class.getSimpleName();
    /**
     * Receives the dismiss, open, click and load-failure callbacks, and is read each time a
     * callback fires.
     */
    private InterstitialListenerInterface mInterstitialListenerInterface;
    /**
     * True only between onInterstitialAdShowSucceeded and the next close or show failure, not from
     * the moment show() is called.
     */
    private final AtomicBoolean mIsShowing = new AtomicBoolean(false);

    @Override
    public void setListener(InterstitialListenerInterface listener) {
        this.mInterstitialListenerInterface = listener;
    }

    @Override
    public void load() {

        // The listener is set through the SDK's static setter on every load call, so the instance
        // that called load most recently receives the callbacks.
        IronSource.setInterstitialListener(new InterstitialListener() {
            //Invoked when Interstitial Ad is ready to be shown after load function was called.
            @Override
            public void onInterstitialAdReady() {
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad was loaded successfully ", TAG));
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad failed to load, error is %s ", TAG, ironSourceError.getErrorMessage()));
                // A failed load dismisses in the same way as a close or a show failure, and only
                // then reports the error with the IronSource mediator tag.
                mInterstitialListenerInterface.callbackAndDismiss();
                mInterstitialListenerInterface.onAdFailedToLoad(ironSourceError.getErrorMessage(), AdsModule.Mediators.IronSource);
            }

            @Override
            public void onInterstitialAdOpened() {
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad opened ", TAG));
                mInterstitialListenerInterface.adOpened();
            }

            @Override
            public void onInterstitialAdClosed() {
                mIsShowing.set(false);
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad closed ", TAG));
                mInterstitialListenerInterface.callbackAndDismiss();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                // The flag is set on show success rather than in onInterstitialAdOpened.
                mIsShowing.set(true);
                AdsModule.sBridge.reportEventInterstitialShown("ironSourceInter");
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad shown ", TAG));
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                mIsShowing.set(false);
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad failed to show ", TAG));
                mInterstitialListenerInterface.callbackAndDismiss();
            }

            @Override
            public void onInterstitialAdClicked() {
                AdsModule.sBridge.reportEventInterstitialTap("ironSourceInter");
                Logger.logmsg("MediatorIRSO", String.format(Locale.getDefault(), "%s ad clicked", TAG));
                mInterstitialListenerInterface.adClicked();
            }
        });
        // When an ad is already ready, no new request is made, but the listener above is still
        // replaced.
        if (!isLoaded()) {
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void create() {

    }

    @Override
    public void create(int adUnitResId) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isLoaded() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void show() {
        // isLoaded is not checked here, so the result comes back only through the show-succeeded
        // or show-failed callback.
        IronSource.showInterstitial();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing.get();
    }
}
