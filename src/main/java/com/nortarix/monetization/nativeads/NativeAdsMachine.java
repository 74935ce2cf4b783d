/*
 * Loads Google Mobile Ads native ads for three placements (banner, session start and
 * interstitial), keeps them, decides whether a native ad should be used, and renders the banner
 * one. loadNativeAdForLocation fills one slot per placement. shouldShowNativeAdOnLocation and
 * hasAdForPlacementAndType read those slots together with remote-config flags.
 * displayNativeAdViewForBanner draws the held banner ad and records it as last used. A
 * Handler-driven timer then calls onBannerRefreshTick, which reloads the banner ad. If the reload
 * returns the same ad, the banner enters a ten-minute cooling period during which
 * shouldShowNativeAdOnLocation refuses the native banner.
 */
package com.nortarix.monetization.nativeads;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdEvents;
import com.nortarix.monetization.ads.AdMobMetaDataManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.AdsUnitProvider;
import com.nortarix.monetization.ads.AppConfig;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.NativeAdsRemoteConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class NativeAdsMachine {
    private final AdsModule mAdsModule;

    /**
     * Current banner ad slots. Each load callback sets one of this pair and nulls the other, so
     * after a load at most one of them is non-null.
     */
    private NativeContentAd mBannerContentAd;
    private NativeAppInstallAd mBannerAppInstall;

    /**
     * The banner ad most recently rendered by displayNativeAdViewForBanner. One of this pair is
     * set and the other cleared at each render, and sameNativeBannerAd compares it against the
     * newly loaded ad.
     */
    private NativeContentAd mBannerContentAdLastUsed;
    private NativeAppInstallAd mBannerAppInstallLastUsed;

    private NativeContentAd mInterstitialContentAd;
    private NativeAppInstallAd mInterstitialAppInstall;

    private NativeContentAd mSessionStartContentAd;
    private NativeAppInstallAd mSessionStartAppInstall;
    /**
     * Created lazily by getBannerRefresher, so use that getter instead of reading this field
     * directly.
     */
    private BannerRefresher mBannerRefresher;
    /**
     * True while the native banner is deliberately held back after a repeated ad. It is set and
     * cleared only by onBannerRefreshTick, and it makes the BANNER case of
     * shouldShowNativeAdOnLocation return false.
     */
    private boolean mIsNativeBannerInCooling;
    /**
     * Only stored and logged here; it does not feed any decision made in this class.
     */
    private boolean mIsNativeBannerShowing = false;

    public boolean isIsNativeBannerShowing() {
        return mIsNativeBannerShowing;
    }

    public void setIsNativeBannerShowing(boolean isShowing) {
        mIsNativeBannerShowing = isShowing;
        Logger.logmsg("AdMobAds", "setIsNativeBannerShowing to " + isShowing);
    }

    public NativeAdsMachine(AdsModule adsModule) {
        mAdsModule = adsModule;
    }

    /**
     * Returns false outright for premium users or when native ads are disabled in AppConfig.
     * Otherwise it requires the placement's remote switch and an ad of either type in its slot.
     * When checkForPriority is true it also needs the remote priority flag. Example: banner
     * switched on, content ad held, priority off, not cooling: the result is true without the
     * priority check and false with it.
     */
    public boolean shouldShowNativeAdOnLocation(NativeAdLocation location, boolean checkForPriority) {
        if (!AdsModule.sIsPremium && AppConfig.ENABLE_NATIVE_ADS) {
            boolean hasAppInstall = hasAdForPlacementAndType(location, NativeAdType.APP_INSTALL);
            boolean hasContentAd = hasAdForPlacementAndType(location, NativeAdType.CONTENT_AD);
            boolean nativeIsOn = nativeAdIsOnForLocation(location);
            boolean nativeHasPriority = nativeAdHasPriorityForLocation(location);

            Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Should show native ad for location %s, hasAnyNatove ad-%b, isNativeOn-%b, hasPriority-%b",
                    location.name(), hasAppInstall || hasContentAd, nativeIsOn, nativeHasPriority));

            // The banner is the only placement subject to cooling, so it gets its own branch with
            // the extra !mIsNativeBannerInCooling term.
            if (location == NativeAdLocation.BANNER) {
                if (checkForPriority)
                    return nativeIsOn && (hasAppInstall || hasContentAd) && nativeHasPriority && !mIsNativeBannerInCooling;
                else
                    return nativeIsOn && (hasAppInstall || hasContentAd) && !mIsNativeBannerInCooling;
            }

            if (checkForPriority)
                return nativeIsOn && (hasAppInstall || hasContentAd) && nativeHasPriority;

            return nativeIsOn && (hasAppInstall || hasContentAd);
        }
        return false;
    }

    /**
     * Maps each placement to its remote-config flag for suppressing the regular, non-native ad
     * there. Any other placement value falls through to false.
     */
    public boolean shuoldBanRegularAdType(NativeAdLocation location) {
        switch (location) {
            case BANNER:
                return NativeAdsRemoteConfig.shouldBanRegularBannerAd();

            case SESSION_START:
                return NativeAdsRemoteConfig.shouldBanRegularSessionStartAd();

            case INTERSTITIAL:
                return NativeAdsRemoteConfig.shouldBanRegularInterstitialAd();
        }
        return false;
    }

    /**
     * Reads the remote priority flag for the placement. The local starts at false so an unmatched
     * placement reports no priority.
     */
    private boolean nativeAdHasPriorityForLocation(NativeAdLocation location) {
        boolean nativeHasPriority = false;
        switch (location) {
            case BANNER:
                nativeHasPriority = NativeAdsRemoteConfig.isIsNativeBannerHasPriority();
                break;

            case SESSION_START:
                nativeHasPriority = NativeAdsRemoteConfig.isIsNativeSessionStartHasPriority();
                break;

            case INTERSTITIAL:
                nativeHasPriority = NativeAdsRemoteConfig.isIsNativeInterstitialHasPriority();
                break;
        }
        return nativeHasPriority;
    }

    /**
     * Reads the remote on/off switch for the placement, defaulting to off for any placement
     * without a case.
     */
    private boolean nativeAdIsOnForLocation(NativeAdLocation location) {
        boolean nativeIsOn = false;
        switch (location) {
            case BANNER:
                nativeIsOn = NativeAdsRemoteConfig.isNativeBannerOn();
                break;

            case SESSION_START:
                nativeIsOn = NativeAdsRemoteConfig.isNativeSessionStartOn();
                break;

            case INTERSTITIAL:
                nativeIsOn = NativeAdsRemoteConfig.isIsNativeInterstitialOn();
                break;
        }
        return nativeIsOn;
    }

    private NativeAppInstallAd getBannerAppInstall() {
        return mBannerAppInstall;
    }

    private NativeContentAd getBannerContentAd() {
        return mBannerContentAd;
    }

    public NativeAppInstallAd getInterstitialAppInstall() {
        return mInterstitialAppInstall;
    }

    public NativeContentAd getInterstitialContentAd() {
        return mInterstitialContentAd;
    }

    public NativeAppInstallAd getSessionStartAppInstall() {
        return mSessionStartAppInstall;
    }

    public NativeContentAd getSessionStartContentAd() {
        return mSessionStartContentAd;
    }

    /**
     * True only when the slot for that placement and type currently holds an ad. An unknown
     * placement or ad type yields false rather than throwing.
     */
    public boolean hasAdForPlacementAndType(NativeAdLocation location, NativeAdType nativeAdType) {
        if (NativeAdType.APP_INSTALL == nativeAdType) {
            switch (location) {
                case BANNER:
                    return getBannerAppInstall() != null;

                case SESSION_START:
                    return getSessionStartAppInstall() != null;

                case INTERSTITIAL:
                    return getInterstitialAppInstall() != null;

                default:
                    return false;
            }
        } else if (NativeAdType.CONTENT_AD == nativeAdType) {
            switch (location) {
                case BANNER:
                    return getBannerContentAd() != null;

                case SESSION_START:
                    return getSessionStartContentAd() != null;

                case INTERSTITIAL:
                    return getInterstitialContentAd() != null;

                default:
                    return false;
            }
        } else
            return false;
    }

    /**
     * Releases every held ad, including the last-used banner pair, and cancels any pending refresh
     * tick so the handler cannot start another load after teardown.
     */
    public void onDestroy() {
        if (mBannerAppInstall != null)
            mBannerAppInstall.destroy();
        if (mBannerContentAd != null)
            mBannerContentAd.destroy();
        if (mInterstitialAppInstall != null)
            mInterstitialAppInstall.destroy();
        if (mInterstitialContentAd != null)
            mInterstitialContentAd.destroy();
        if (mSessionStartAppInstall != null)
            mSessionStartAppInstall.destroy();
        if (mSessionStartContentAd != null)
            mSessionStartContentAd.destroy();
        if (mBannerAppInstallLastUsed != null)
            mBannerAppInstallLastUsed.destroy();
        if (mBannerContentAdLastUsed != null)
            mBannerContentAdLastUsed.destroy();
        getBannerRefresher().removeMessages(BannerRefresher.MESSAGE_REFRESH_BANNER);
    }

    /**
     * Renders the held banner ad into the placeholder, replacing whatever was there. It reads
     * mBannerContentAd without a null check when no app-install ad is held, so callers must first
     * confirm a banner ad exists, for example via shouldShowNativeAdOnLocation.
     */
    public void displayNativeAdViewForBanner(ViewGroup bannerPlaceHolder) {
        bannerPlaceHolder.removeAllViews();
        Context bannerContext = bannerPlaceHolder.getContext();

        LayoutInflater inflater = (LayoutInflater) bannerContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without an inflater nothing is drawn, and no impression is reported or refresh
        // scheduled.
        if (inflater == null) {
            return;
        }
        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(
                R.layout.native_ad_banner, bannerPlaceHolder, false);
        ImageView icon = (ImageView) adView
                .findViewById(R.id.icon);
        final TextView headline = (TextView) adView
                .findViewById(R.id.header);
        final TextView body = (TextView) adView
                .findViewById(R.id.meassege);
        final TextView cta = (TextView) adView
                .findViewById(R.id.cta);

        final float dp = bannerContext.getResources().getDisplayMetrics().density;

        adView.setCallToActionView(cta);


        // The app-install ad wins when present. Recording it as last used and clearing the content
        // counterpart lets sameNativeBannerAd know which type was shown.
        if (hasAdForPlacementAndType(NativeAdLocation.BANNER, NativeAdType.APP_INSTALL)) {
            mBannerAppInstallLastUsed = mBannerAppInstall;
            mBannerContentAdLastUsed = null;

            headline.setText(mBannerAppInstall.getHeadline());
            body.setText(mBannerAppInstall.getBody());
            NativeAd.Image iconSrc = mBannerAppInstall
                    .getIcon();
            if (iconSrc != null) {
                icon.setImageDrawable(iconSrc
                        .getDrawable());
            } else {
                icon.setImageDrawable(null);
            }

            adView
                    .setNativeAd(mBannerAppInstall);
            cta.setText(mBannerAppInstall.getCallToAction());
        } else {
            mBannerContentAdLastUsed = mBannerContentAd;
            mBannerAppInstallLastUsed = null;

            headline.setText(mBannerContentAd.getHeadline());
            body.setText(mBannerContentAd.getBody());
            List<NativeAd.Image> images = mBannerContentAd.getImages();
            // Content ads carry no icon in this path, so the first listed image fills the icon
            // view. An empty list or a null first entry clears the view instead.
            if (images != null && images.size() > 0 && images.get(0) != null) {
                icon.setImageDrawable(images.get(0).getDrawable());
            } else {
                icon.setImageDrawable(null);
            }

            adView
                    .setNativeAd(mBannerContentAd);
            cta.setText(mBannerContentAd.getCallToAction());
        }
        Typeface type = Typeface.createFromAsset(bannerPlaceHolder.getContext().getAssets(), "fonts/aircompressed_bold.ttf");
        cta.setTypeface(type);

        bannerPlaceHolder.addView(adView);

        // A smart banner taller than the standard banner is treated as the large layout. Example:
        // at density 2, a 90dp smart banner is 180px against 100px for the 50dp banner, so
        // smartBanner is true, giving two text lines and an icon fraction of 0.85.
        int smartBannerHeight = AdSize.SMART_BANNER.getHeightInPixels(bannerContext);
        int bannerHeight = AdSize.BANNER.getHeightInPixels(bannerContext);
        boolean smartBanner = smartBannerHeight > bannerHeight;

        if (smartBanner) {
            headline.setLines(2);
            body.setLines(2);
        } else {
            headline.setLines(1);
            body.setLines(1);
        }
        final float iconFraction = smartBanner ? 0.85f : 1.0f;

        ViewGroup.LayoutParams params = adView
                .getLayoutParams();
        params.height = smartBannerHeight;

        ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
        // The icon is square, with a side equal to the fraction of the smart-banner height minus
        // padding on both sides. With the 180px example and a padding resource of 8px, the side is
        // 0.85 × 180 − 16 = 137px after truncation.
        iconParams.height = (int) (iconFraction * smartBannerHeight - 2 * bannerContext
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.native_ad_banner_padding));
        iconParams.width = (int) (iconFraction * smartBannerHeight - 2 * bannerContext
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.native_ad_banner_padding));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // Text sizes depend on the measured headline height, which is only known after layout, so
        // they are set just before the first draw.
        bannerPlaceHolder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                float lineFraction = smartBanner ? 0.5f : 1.0f;
                // The listener removes itself first, so the sizing runs only once per display.
                bannerPlaceHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                // The text sizes are fractions of the headline height, divided by density for
                // setTextSize(float), which takes scaled pixels. Example: height 60px, density 2
                // and line fraction 0.5 give a headline of 0.7 × 0.5 × 60 / 2 = 10.5.
                headline.setTextSize(0.7f * lineFraction * headline.getHeight() / dp);
                body.setTextSize(0.6f * lineFraction * headline.getHeight() / dp);
                cta.setTextSize(0.65f * lineFraction * headline.getHeight() / dp);

                ViewGroup.LayoutParams params = bannerPlaceHolder.findViewById(R.id.ad_icon).getLayoutParams();
                params.height = (int) (lineFraction * headline.getHeight());
                // Width keeps a 228:282 ratio to the height. A height of 30px gives 30 × 0.8085 =
                // 24px after truncation.
                params.width = (int) (params.height * (228f / 282f));

                return true;
            }
        });

        // An impression is reported on every render, including renders of the same ad again.
        FireBaseAnalytics.reportFireBaseNativeAdEvent(NativeAdLocation.BANNER, AdEvents.NATIVE_IMPRESSION);

        // Clearing any queued tick before scheduling keeps at most one refresh pending. The next
        // reload happens one minute after the latest display.
        getBannerRefresher().removeMessages(BannerRefresher.MESSAGE_REFRESH_BANNER);
        getBannerRefresher().sendEmptyMessageDelayed(BannerRefresher.MESSAGE_REFRESH_BANNER, Interval.INTERVAL_MINUTE_MILLIS);
    }
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(boolean success);
    }

    /**
     * Starts an asynchronous load for one placement, with video starting unmuted. The listener
     * receives true from whichever type-specific callback fires and false on failure. It may be
     * null.
     */
    public void loadNativeAdForLocation(NativeAdLocation adLocation, OnNativeAdLoadedListener listener) {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        final NativeAdOptions adOptions;
        // Full-screen placements put AdChoices top-left, and every other placement, including the
        // banner, puts it top-right.
        switch (adLocation) {
            case SESSION_START:
            case INTERSTITIAL:
                adOptions = new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .setVideoOptions(videoOptions)
                        .build();
                break;

            default:
                adOptions = new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setVideoOptions(videoOptions)
                        .build();
        }
        // The unit id comes from the placement, and the loader is built on the activity AdsModule
        // holds statically.
        final String adUnitId = AdsUnitProvider.getNativeAdUnit(adLocation);
        AdLoader adLoader = new AdLoader.Builder(AdsModule._activity, adUnitId).forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // Storing into one type slot and nulling the other keeps
                        // hasAdForPlacementAndType and displayNativeAdViewForBanner working on a
                        // single current ad per placement.
                        if (adLocation == NativeAdLocation.BANNER) {
                            mBannerAppInstall = appInstallAd;
                            mBannerContentAd = null;
                        }
                        if (adLocation == NativeAdLocation.INTERSTITIAL) {
                            mInterstitialAppInstall = appInstallAd;
                            mInterstitialContentAd = null;
                        }
                        if (adLocation == NativeAdLocation.SESSION_START) {
                            mSessionStartAppInstall = appInstallAd;
                            mSessionStartContentAd = null;
                        }
                        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Loaded appInstall native ad for location %s with ad unit id %s",
                                adLocation.name(), adUnitId));
                        if (listener != null)
                            listener.onNativeAdLoaded(true);
                    }


                }).forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        if (adLocation == NativeAdLocation.BANNER) {
                            mBannerContentAd = contentAd;
                            mBannerAppInstall = null;
                        }
                        if (adLocation == NativeAdLocation.INTERSTITIAL) {
                            mInterstitialContentAd = contentAd;
                            mInterstitialAppInstall = null;
                        }
                        if (adLocation == NativeAdLocation.SESSION_START) {
                            mSessionStartAppInstall = null;
                            mSessionStartContentAd = contentAd;
                        }
                        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Loaded contentAd native ad for location %s with ad unit id %s",
                                adLocation.name(), adUnitId));
                        if (listener != null)
                            listener.onNativeAdLoaded(true);
                    }


                }).withAdListener(
                new AdListener() {
                    // Opening an ad starts a fresh load for the same placement, replacing the ad
                    // that was just used. A successful banner reload also asks AdsModule to redraw
                    // the banner.
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (adLocation == NativeAdLocation.BANNER)
                            loadNativeAdForLocation(NativeAdLocation.BANNER, new OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(boolean success) {
                                    if (success) {
                                        mAdsModule.refreshBanner();
                                    }
                                }
                            });
                        else if (adLocation == NativeAdLocation.SESSION_START)
                            loadNativeAdForLocation(NativeAdLocation.SESSION_START, null);
                        else
                            loadNativeAdForLocation(NativeAdLocation.INTERSTITIAL, null);

                        FireBaseAnalytics.reportFireBaseNativeAdEvent(adLocation, AdEvents.NATIVE_TAP);
                        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Native ad for location %s with ad unit id %s opened",
                                adLocation.name(), adUnitId));
                    }

                    // Failure only notifies the listener and logs. The slot keeps whatever ad it
                    // already held, so an earlier ad can still be shown.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (listener != null)
                            listener.onNativeAdLoaded(false);
                        Logger.logmsg("NativeAdsAdMob", String.format(Locale.getDefault(), "Native ad for location %s with ad unit id %s failed to load, reason-%s",
                                adLocation.name(), adUnitId, AdMobMetaDataManager.ErrorCode.getErrorMessgae(errorCode)));
                    }
                }).withNativeAdOptions(adOptions).build();

        // The request carries no extra targeting, and results arrive through the callbacks above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The handler is created on first use. Its no-argument Handler constructor binds it to the
     * Looper of the thread making that first call.
     */
    private BannerRefresher getBannerRefresher() {
        if (mBannerRefresher == null) {
            mBannerRefresher = new BannerRefresher(this);
        }
        return mBannerRefresher;
    }

    /**
     * A static nested Handler holding only a weak reference, so delayed refresh messages do not
     * keep the machine reachable. A tick arriving after collection is ignored.
     */
    public static class BannerRefresher extends Handler {
        final static int MESSAGE_REFRESH_BANNER = 0;
        public static final boolean DEBUG_HANDLER = false;
        private final WeakReference<NativeAdsMachine> mNativeAdsMachine;

        BannerRefresher(NativeAdsMachine nativeAdsMachine) {
            mNativeAdsMachine = new WeakReference<>(nativeAdsMachine);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_REFRESH_BANNER) {
                NativeAdsMachine nativeAdsMachine = mNativeAdsMachine.get();
                if (nativeAdsMachine != null) {
                    nativeAdsMachine.onBannerRefreshTick();
                }
            }
        }
    }

    /**
     * Reloads the banner ad. On failure it retries one minute later. On success it either enters
     * cooling or clears it, then always asks AdsModule to refresh the banner.
     */
    private void onBannerRefreshTick() {
        loadNativeAdForLocation(NativeAdLocation.BANNER, new OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(boolean success) {
                if (success) {
                    // Same ad again: let the regular banner show for a while before retrying native
                    if (sameNativeBannerAd() && !mIsNativeBannerInCooling && mAdsModule.isBannerAdLoaded()) {
                        Logger.logmsg("SameAd", "Native ad is the same and not in cooling switching to regular");
                        // Trace: a tick returns the ad just shown while a regular banner is
                        // loaded, so cooling turns on and the next tick comes in ten minutes. If
                        // that tick returns the same ad again, cooling is already on, so the else
                        // branch turns it off and the native banner is allowed back.
                        mIsNativeBannerInCooling = true;
                        getBannerRefresher().removeMessages(BannerRefresher.MESSAGE_REFRESH_BANNER);
                        getBannerRefresher().sendEmptyMessageDelayed(BannerRefresher.MESSAGE_REFRESH_BANNER, Interval.getMillisecondsFromMinutes(10));
                    } else {
                        Logger.logmsg("SameAd", "Replacing native ad with another one");
                        // Turning cooling off here lets shouldShowNativeAdOnLocation accept the
                        // native banner again for the refresh below.
                        mIsNativeBannerInCooling = false;
                    }
                    mAdsModule.refreshBanner();
                } else {
                    // Only the failure path reschedules directly. On success the next minute tick
                    // comes from displayNativeAdViewForBanner if the native banner is drawn, or
                    // from the cooling delay above.
                    getBannerRefresher().sendEmptyMessageDelayed(BannerRefresher.MESSAGE_REFRESH_BANNER, Interval.INTERVAL_MINUTE_MILLIS);
                }
            }
        });
    }

    /**
     * Compares the headline and body text of the last-rendered banner ad with the currently held
     * one, across both ad types. It returns false when nothing has been rendered or nothing is
     * held.
     */
    private boolean sameNativeBannerAd() {
        try {
            if (mBannerContentAdLastUsed != null) {
                if (mBannerAppInstall != null && mBannerContentAdLastUsed.getHeadline() != null) {
                    return mBannerContentAdLastUsed.getHeadline().toString().contentEquals(mBannerAppInstall.getHeadline()) &&
                            mBannerContentAdLastUsed.getBody().toString().contentEquals(mBannerAppInstall.getBody());
                }
                if (mBannerContentAd != null && mBannerContentAdLastUsed.getHeadline() != null) {
                    return mBannerContentAdLastUsed.getHeadline().toString().contentEquals(mBannerContentAd.getHeadline()) &&
                            mBannerContentAdLastUsed.getBody().toString().contentEquals(mBannerContentAd.getBody());
                }
            }
            // Same comparison when the last-rendered ad was an app-install ad, checking the
            // current app-install slot first and then the content slot.
            if (mBannerAppInstallLastUsed != null && mBannerAppInstallLastUsed.getHeadline() != null) {
                if (mBannerAppInstall != null) {
                    return mBannerAppInstallLastUsed.getHeadline().toString().contentEquals(mBannerAppInstall.getHeadline()) &&
                            mBannerAppInstallLastUsed.getBody().toString().contentEquals(mBannerAppInstall.getBody());
                }
                if (mBannerContentAd != null && mBannerAppInstallLastUsed.getHeadline() != null) {
                    return mBannerAppInstallLastUsed.getHeadline().toString().contentEquals(mBannerContentAd.getHeadline()) &&
                            mBannerAppInstallLastUsed.getBody().toString().contentEquals(mBannerContentAd.getBody());
                }
            }
        } catch (NullPointerException e) {
            // A null headline or body on either ad ends up here and counts as a different ad, so
            // the method returns false.
            e.printStackTrace();
        }
        return false;
    }
}
