/*
 * Initializes the IronSource SDK per ad unit and reports each step to a listener by mediator name.
 * The app key is read from a string resource when the class is first loaded, so
 * AdsModule._activity must already be set by then, and IronSourceBanner reuses this key when it
 * re-initializes a destroyed banner. setListener must come before any init method, because each
 * one calls the listener right after IronSource.init returns; initRewardedVideo only notifies, and
 * the three status getters always return false.
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import android.util.Log;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.InitializerInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InitializerListenerInterface;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class IronSourceInitializer implements InitializerInterface {
    private static final String TAG ="Marek";
    public static  String IRON_SOURCE_APP_KEY = "SUPERSONIC_ID";
    private InitializerListenerInterface mInitializerListener;

    static {
        IRON_SOURCE_APP_KEY = AdsModule._activity.getString(R.string.iron_source_app_id);
    }

    public IronSourceInitializer(){
        Log.i(TAG, "IronSourceInitializer: C'tor + Integration Helper.");
        //Validate Integration On Start up
        try {
            // Integration validation runs only with logging enabled, and any exception it throws
            // is swallowed so construction still completes.
            if (Logger.isLoggingEnabled()){
                IntegrationHelper.validateIntegration(AdsModule._activity);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void initBanner() {
        IronSource.init(AdsModule._activity, IRON_SOURCE_APP_KEY, IronSource.AD_UNIT.BANNER);
        mInitializerListener.bannerInitialized(AdsModule.Mediators.IronSource.name());
    }

    @Override
    public void initInterstitial() {
        IronSource.init(AdsModule._activity, IRON_SOURCE_APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);
        mInitializerListener.interstitialInitialized(AdsModule.Mediators.IronSource.name());
    }

    @Override
    public void initRewardedVideo() {
        mInitializerListener.rewardedVideoInitialized(AdsModule.Mediators.IronSource.name());
    }

    @Override
    public boolean bannerInitialized() {
        return false;
    }

    @Override
    public boolean interstitialInitialized() {
        return false;
    }

    @Override
    public boolean rewardedVideoInitialized() {
        return false;
    }

    @Override
    public void setListener(InitializerListenerInterface aInitializerListener) {
        mInitializerListener = aInitializerListener;
    }
}
