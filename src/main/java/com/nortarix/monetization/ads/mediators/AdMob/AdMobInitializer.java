/*
 * Starts the ad SDKs once, when the object is constructed. Google Mobile Ads is started with the
 * app id resource, followed by the Fyber and MoPub SDKs with their own id resources, and then the
 * object is marked initialized. setListener reports the AdMob mediator as ready for interstitial,
 * banner and rewarded video as soon as a listener is attached.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.content.res.Resources;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.InitializerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InitializerListenerInterface;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

public class AdMobInitializer implements InitializerInterface
{
    private boolean rewardedVideoInitialized=false;

    private InitializerListenerInterface mInitializationListener;

    private boolean isInitialized = false;

    public AdMobInitializer()
    {
        // This runs before any AdMob ad is requested, because the other AdMob classes build ads
        // only after the module constructs this initializer.
        MobileAds.initialize(AdsModule._activity, AdsModule._activity.getResources().getString(R.string.admob_app_id));

        Reskinner_Flurry();

        Reskinner_Applovin();

        Reskinner_AOL();

        Reskinner_Fyber();

        Reskinner_MoPub();

        Reskinner_Smaato();

        // Set only after every SDK call above has returned. An exception from any of them aborts
        // construction, leaving this flag false.
        isInitialized = true;
    }

    @Override
    public boolean bannerInitialized()
    {
        return false;
    }

    @Override
    public boolean rewardedVideoInitialized()
    {
        return rewardedVideoInitialized;
    }

    @Override
    public boolean interstitialInitialized()
    {
        return false;
    }

    @Override
    public void initBanner()
    {

    }

    @Override
    public void initRewardedVideo() {
    }

    @Override
    public void initInterstitial() {
    }

    @Override
    public void setListener(InitializerListenerInterface listener)
    {
        this.mInitializationListener = listener;
        // The listener is told synchronously, inside this call, that all three formats are ready;
        // no later notification follows.
        mInitializationListener.interstitialInitialized(AdsModule.Mediators.AdMob.name());
        mInitializationListener.bannerInitialized(AdsModule.Mediators.AdMob.name());
        mInitializationListener.rewardedVideoInitialized(AdsModule.Mediators.AdMob.name());
    }

    private void trackingLog(String method,String msg){
        Log.i("Razvan", method+" : AdMob Init : " + msg);
    }

    public boolean isInitialized(){
        return isInitialized;
    }

    private void Reskinner_MoPub() {
        SdkConfiguration sdkConfiguration = null;
        try {
            // A missing MoPub id resource throws NotFoundException. It is caught and printed, so
            // MoPub is not started while construction continues.
            sdkConfiguration = new SdkConfiguration.Builder(AdsModule._activity.getResources().getString(R.string.MoPub_id)).build();
            MoPub.initializeSdk(AdsModule._activity, sdkConfiguration, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void Reskinner_Fyber() {
        String appId = AdsModule._activity.getResources().getString(R.string.Fyber_id);
        // A missing Fyber id resource is not caught here, so it aborts the constructor.
        InneractiveAdManager.initialize(AdsModule._activity, appId);
    }

    private void Reskinner_AOL() {
    }

    private void Reskinner_Applovin() {
    }

    private void Reskinner_Flurry() {
    }

    private void Reskinner_Smaato() {
    }

}
