/*
 * Adapts IronSource rewarded video to RewardedVideoInterface, with the instance itself serving as
 * the SDK's RewardedVideoListener. The constructor sets the Android ID as the SDK user id and
 * registers this object, and load() then initializes the SDK for the rewarded-video unit. show()
 * records the zone and marks the view as skipped. A reward callback reports videoFinished as not
 * skipped, a later close sends nothing more, and a close with no reward reports it as skipped.
 * isSkiped and sZone are static, so every instance shares one in-flight show.
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import android.os.Build;
import android.provider.Settings;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoListenerInterfce;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Locale;

public class IronSource_RewardedVideo implements RewardedVideoInterface, RewardedVideoListener {
    private RewardedVideoListenerInterfce mListener;
    /**
     * Gates whether availability changes are forwarded to the listener.
     */
    private boolean monetizationEnabled = true;
    /**
     * Static and shared by all instances; show() resets it to true and only the reward callback
     * sets it to false.
     */
    private static boolean isSkiped = true;
    /**
     * Zone passed to the most recent show(), which is echoed back in each videoFinished call.
     */
    private static String sZone = "";

    public IronSource_RewardedVideo() {
        final String androidId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Requires AdsModule._activity to be set before construction, because its application
            // context supplies the content resolver.
            androidId = Settings.Secure.getString(AdsModule._activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        } else {
            androidId = "";
        }
        IronSource.setUserId(androidId);
        // The listener is registered here, before load() calls init, so the availability callbacks
        // that follow init reach this object.
        IronSource.setRewardedVideoListener(this);
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded Setting listener for ironSource Rewarded video");

        if (Logger.isLoggingEnabled()) {
            // The SDK integration check runs only when logging is on.
            IntegrationHelper.validateIntegration(AdsModule._activity);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void load() {
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded initializing ironSource Rewarded video");
        // Only the rewarded-video unit is initialized, and readiness then arrives through
        // onRewardedVideoAvailabilityChanged instead of a load callback.
        IronSource.init(AdsModule._activity, IronSourceInitializer.IRON_SOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    @Override
    public void setListener(RewardedVideoListenerInterfce listener) {
        this.mListener = listener;
    }

    @Override
    public CharSequence getMediatorName() {
        // Yields the enum constant's name, for example "IronSource".
        return AdsModule.Mediators.IronSource.name();
    }

    @Override
    public boolean canShow() {
        // Asks the SDK each time rather than caching the last availability change.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void hide() {

    }

    @Override
    public void show(String zoneName) {
        // Counts as skipped until the reward callback arrives
        isSkiped = true;
        sZone = zoneName;
        CrossPromotion.nativeOpened();
        IronSource.showRewardedVideo(zoneName);
        // Reported right after the show request and before any SDK confirmation, so it is sent
        // even when the show later fails.
        AdsModule.sBridge.reportVideoStarted("IronSourceRV");
    }


    /*
     * Rewarded Video Listener
     */

    /**
     * Invoked when the RewardedVideo ad view has opened.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded video ad opened");
    }

    /**
     * Invoked when the RewardedVideo ad view is about to be closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // A rewarded video was already reported finished by onRewardedVideoAdRewarded
        if (isSkiped) {
            // Example: show("z") sets the flag to true; if the user closes without a reward, this
            // sends videoFinished("z", true), but after a reward the flag is false and nothing is
            // sent.
            mListener.videoFinished(sZone, isSkiped);
        }
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded video ad closed");

    }


    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available - true when rewarded videos are available, false otherwise.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "IronSource Rewarded video ad availability changed to %b", available));
        if (monetizationEnabled) {
            mListener.videoAvailable(available);
        }
    }


    @Override
    public void onRewardedVideoAdStarted() {
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded video ad started");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Logger.logmsg("Rewarded_Videos", "IronSource Rewarded video ad ended");
    }

    /**
     * Invoked when the video ad was clicked.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        AdsModule.sBridge.reportVideoTap("IronSourceRV");
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "IronSource Rewarded video ad clicked placement is --> %s", placement.getPlacementName()));
    }


    /**
     * Invoked when the video ad failed to show.
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "IronSource Rewarded video ad failed to show error is --> %s", error.getErrorMessage()));
        // Reports the current flag, which is normally the true set by show(), so a failed show
        // counts as skipped.
        mListener.videoFinished(sZone, isSkiped);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        AdsModule.sBridge.reportVideoEnded("IronSourceRV");
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "IronSource Rewarded video ad rewarded, placement name is  --> %s", placement.getPlacementName()));
        // The flag is cleared before reporting, so the later close callback sends no second
        // videoFinished.
        isSkiped = false;
        mListener.videoFinished(sZone, isSkiped);
    }
}
