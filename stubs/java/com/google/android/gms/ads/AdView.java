// Stand-in (stubs/) for the AdMob SDK's AdView: a real FrameLayout banner. A load with a non-empty
// ad unit id fills and calls onAdLoaded on the main looper; an empty one fails (invalid request).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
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

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void loadAd(AdRequest request) {
        final int error = AdRequest.errorFor(mAdUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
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

    public String getMediationAdapterClassName() {
        return mLoaded ? ADAPTER : null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mLoaded = false;
        mAdListener = null;
        removeAllViews();
    }
}
