// Stand-in (stubs/) for the AdMob SDK's native AdLoader: a non-empty ad unit id gives an app-install
// ad (content ad if only that is asked) on the main looper; an empty id fails (invalid request).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    /**
     * The request is ignored: the ad unit id alone decides the outcome, with no network load as in
     * the SDK.
     */
    public void loadAd(AdRequest request) {
        final Builder b = mBuilder;
        final int error = AdRequest.errorFor(b.mAdUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error >= 0) {
                if (b.mAdListener != null) {
                    b.mAdListener.onAdFailedToLoad(error);
                }
            } else if (b.mAppInstallListener != null) {
                b.mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.mAdUnitId, b.mAdListener));
            } else if (b.mContentListener != null) {
                b.mContentListener.onContentAdLoaded(new NativeContentAd(b.mAdUnitId, b.mAdListener));
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        /**
         * Options are dropped here; the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
