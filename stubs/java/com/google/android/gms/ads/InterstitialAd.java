// Stand-in (stubs/) for the AdMob SDK's InterstitialAd: a non-empty ad unit id loads (onAdLoaded), then
// show() calls onAdOpened and onAdClosed on the main looper; an empty id fails (invalid request).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Any non-empty ad unit id fills here, unlike the SDK, which can report no fill or network errors;
 * show() displays nothing and posts opened, impression and closed with no user action.
 */
public class InterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private boolean mLoading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        final int error = AdRequest.errorFor(mAdUnitId);
        mLoading = true;
        mMain.post(() -> {
            mLoading = false;
            mLoaded = error < 0;
            if (mAdListener == null) {
                return;
            }
            if (mLoaded) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public String getMediationAdapterClassName() {
        return mLoaded ? AdView.ADAPTER : null;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mMain.post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdOpened();
                mAdListener.onAdImpression();
            }
        });
        mMain.post(() -> {
            mLoaded = false;
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
        });
    }
}
