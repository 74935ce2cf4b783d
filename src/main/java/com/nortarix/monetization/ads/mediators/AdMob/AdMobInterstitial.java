/*
 * Wraps a Google Mobile Ads InterstitialAd for the mediation layer. The order of calls is create,
 * then setListener, then load, then show: setListener and isLoading dereference the ad, and create
 * allocates it. The installed AdListener forwards each SDK event to the
 * InterstitialListenerInterface and reports shown and tap events to the bridge with an "(adapter)
 * (unit id)" string. mIsShowing records whether the ad is on screen, from onAdOpened until
 * onAdClosed. When there is no loaded ad, show calls callbackAndDismiss straight away so the
 * caller's flow continues as if the ad had closed.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdMobMetaDataManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialListenerInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobInterstitial implements InterstitialInterface {

    private static final String sMediatorName = AdMobInterstitial.class.getSimpleName();
    private static final String TAG = "Razvan";
    private static final String TAG_2 = "_INTER_";
    /**
     * The callbacks read this field at event time rather than capturing the listener, so the
     * latest value from setListener is the one notified.
     */
    InterstitialListenerInterface mListener = null;

    private InterstitialAd interstitialAd;
    /**
     * An AtomicBoolean because SDK callbacks write it and isShowing may read it from another
     * thread.
     */
    private AtomicBoolean mIsShowing = new AtomicBoolean(false);

    public AdMobInterstitial() {
        trackingLog("C'tor");
    }

    /**
     * Same as create() except that the caller supplies the string resource id of the unit.
     */
    @Override
    public void create(int adUnitResId) {
        interstitialAd = new InterstitialAd(AdsModule._activity);

        String adUnitId = AdsModule._activity.getResources().getString(adUnitResId);

        interstitialAd.setAdUnitId(adUnitId);
    }

    @Override
    public void create() {

        trackingLog("Create");

        interstitialAd = new InterstitialAd(AdsModule._activity);

        String unitID = AdsModule._activity.getResources().getString(R.string.admob_interstitial_ad_unit_id);

        interstitialAd.setAdUnitId(unitID);




    }

    @Override
    public void setListener(InterstitialListenerInterface listener) {
        trackingLog("Setting new Listener");

        mListener = listener;

        // Each call installs a new AdListener on the current ad, so it must follow create and be
        // repeated after any new create.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Cleared before the listener is notified, so isShowing already returns false
                // inside callbackAndDismiss.
                mIsShowing.set(false);
                super.onAdClosed();
                mListener.msg("AdMob Inter Listener - Closed");
                Logger.logmsg("AdMobAds", sMediatorName + " Interstitial ad closed");


                mListener.callbackAndDismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.logmsg("AdMobAds", sMediatorName + " Interstitial ad failed to load, details: "+AdMobMetaDataManager.ErrorCode.getErrorMessgae(errorCode));
                mListener.msg("AdMob Inter Listener - Failed : " + errorCode);
                // The error code is turned into a message and passed on with the AdMob mediator;
                // no retry is made here.
                mListener.onAdFailedToLoad(AdMobMetaDataManager.ErrorCode.getErrorMessgae(errorCode), AdsModule.Mediators.AdMob);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                mListener.msg("AdMob Inter Listener - LeftApp");
                // Leaving the app is reported to the listener as a click, though the bridge tap
                // event is sent only from onAdClicked.
                mListener.adClicked();

                Logger.logmsg("AdMobAds", sMediatorName + " Interstitial ad left application");
            }

            @Override
            public void onAdOpened() {
                // Set before adOpened runs, so the listener sees isShowing as true.
                mIsShowing.set(true);

                super.onAdOpened();
                mListener.msg("AdMob Inter Listener - Opened");

                Logger.logmsg("AdMobAds", sMediatorName + " Interstitial ad opened");
                mListener.adOpened();

                // The bridge receives the adapter class name and unit id, formatted as "(Adapter)
                // (unit)".
                String adInfo = "(" + interstitialAd.getMediationAdapterClassName() + ") (" + interstitialAd.getAdUnitId() + ")";
                AdsModule.sBridge.reportEventInterstitialShown(adInfo);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                String adapterClassName = interstitialAd.getMediationAdapterClassName();
                String adUnitId = interstitialAd.getAdUnitId();

                String adInfo = "(" + adapterClassName + ") (" + adUnitId + ")";

                // A successful load is only logged and passed as a message. Callers learn the ad
                // is ready by polling isLoaded.
                mListener.msg("AdMob Inter Listener - Loaded : " + adInfo);

                Logger.logmsg("AdMobAds", sMediatorName + " Interstitial ad loaded , adapter class name is " + adapterClassName + " ad unit id is " + adUnitId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                mListener.msg("AdMob Inter Listener - Clicked");

                Logger.logmsg("AdMobAds", sMediatorName + " Interstitial ad clicked");
                mListener.adClicked();

                String adInfo = "(" + interstitialAd.getMediationAdapterClassName() + ") (" + interstitialAd.getAdUnitId() + ")";
                AdsModule.sBridge.reportEventInterstitialTap(adInfo);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                mListener.msg("AdMob Inter Listener - Impression");
            }
        });
    }


    @Override
    public void load() {
        try {

            trackingLog("Try to load.");

            // A new request is made only when the ad is neither loaded nor loading. A call made
            // while a load is pending does nothing and logs nothing further.
            if (interstitialAd != null && !interstitialAd.isLoaded() && !interstitialAd.isLoading()) {

                trackingLog("Loading...");

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            } else if (interstitialAd == null) {

                trackingLog("LoadErr - null");

            } else if (interstitialAd.isLoaded()) {
                trackingLog("LoadErr - AlreadyLoaded");
            }
        } catch (OutOfMemoryError er) {
        }catch (Exception e){
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd!=null && interstitialAd.isLoaded();
    }

    @Override
    public void show() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            trackingLog("Show");

            interstitialAd.show();
        }
        else {
            if(interstitialAd==null){
                trackingLog("Show Error - NULL");
            }else if (!interstitialAd.isLoaded()){
                trackingLog("Show Error - NotLoaded");
            }

            // With no ad to show, the listener is dismissed at once so the caller's flow does not
            // wait for an onAdClosed that will not arrive.
            if(mListener!=null) {
                mListener.callbackAndDismiss();
            }
        }

    }

    @Override
    public void destroy() {
        trackingLog("Destroy");
        // After this call, isLoaded returns false, and both load and show take their null branches
        // until create runs again.
        interstitialAd = null;
    }

    private void trackingLog(String message){
        Log.i(TAG, TAG_2 + " : AdMobInter : " + message);
    }

    @Override
    public boolean isLoading() {
        // Precondition: create has run and destroy has not.
        return interstitialAd.isLoading();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing.get();
    }
}
