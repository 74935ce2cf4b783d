// Stand-in (stubs/) for the ironSource mediation SDK: after init with a non-empty app key, the ad
// units inited fill; without one, loads fail and rewarded video is unavailable (see class doc).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;

/**
 * Banners load; interstitials load (ready) and show (opened, show succeeded, closed); rewarded video
 * is available after init and shows (opened, started, ended, rewarded, closed). Loads for a unit not
 * initialised with an app key fail with an IronSourceError. All callbacks run on the main looper.
 */
public class IronSource {
    public enum AD_UNIT {
        BANNER, INTERSTITIAL, REWARDED_VIDEO
    }

    private static final int ERROR_NOT_INITIALIZED = 508;
    private static final int ERROR_NO_ADS_TO_SHOW = 509;

    private static final Set<AD_UNIT> sInitialized = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener sInterstitialListener;
    private static RewardedVideoListener sRewardedVideoListener;
    private static boolean sInterstitialReady;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        final boolean hasKey = appKey != null && !appKey.isEmpty();
        for (AD_UNIT unit : adUnits) {
            if (hasKey) {
                sInitialized.add(unit);
            }
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                post(() -> {
                    if (sRewardedVideoListener != null) {
                        sRewardedVideoListener.onRewardedVideoAvailabilityChanged(hasKey);
                    }
                });
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static IronSourceError notInitialized(AD_UNIT unit) {
        return new IronSourceError(ERROR_NOT_INITIALIZED, "Init failed: no app key for " + unit);
    }

    /**
     * The id is ignored here, whereas ironSource keeps it as the user's id.
     */
    public static void setUserId(String userId) {
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The layout drops the size here, whereas ironSource sizes the banner by it.
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.getBannerListener() == null) {
                return;
            }
            if (banner.isDestroyed()) {
                banner.getBannerListener().onBannerAdLoadFailed(
                        new IronSourceError(ERROR_NO_ADS_TO_SHOW, "Banner is destroyed"));
            } else if (sInitialized.contains(AD_UNIT.BANNER)) {
                banner.getBannerListener().onBannerAdLoaded();
            } else {
                banner.getBannerListener().onBannerAdLoadFailed(notInitialized(AD_UNIT.BANNER));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.mDestroyed = true;
            banner.removeAllViews();
        }
    }

    // Interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            sInterstitialReady = sInitialized.contains(AD_UNIT.INTERSTITIAL);
            if (sInterstitialListener == null) {
                return;
            }
            if (sInterstitialReady) {
                sInterstitialListener.onInterstitialAdReady();
            } else {
                sInterstitialListener.onInterstitialAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener l = sInterstitialListener;
        if (l == null) {
            return;
        }
        if (!sInterstitialReady) {
            post(() -> l.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show")));
            return;
        }
        sInterstitialReady = false;
        // No ad screen appears here, so closed is posted right after opened and show succeeded
        // instead of waiting for the user to dismiss an ad.
        post(() -> {
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
        });
        post(l::onInterstitialAdClosed);
    }

    // Rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return sInitialized.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener l = sRewardedVideoListener;
        if (l == null) {
            return;
        }
        if (!isRewardedVideoAvailable()) {
            post(() -> l.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show")));
            return;
        }
        final Placement placement = new Placement(placementName);
        // No video plays here, so opened, started, ended, rewarded and closed all arrive at once
        // in posted order with nothing to watch between them.
        post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
        });
        post(() -> {
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(placement);
        });
        post(l::onRewardedVideoAdClosed);
    }
}
