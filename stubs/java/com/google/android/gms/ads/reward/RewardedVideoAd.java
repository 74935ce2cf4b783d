// Stand-in (stubs/) for the AdMob SDK's RewardedVideoAd: a non-empty ad unit id loads; show() calls
// opened, started, completed, rewarded (1), closed on the main looper; an empty id fails (code 1).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Any non-empty ad unit id loads here, unlike the SDK, which can fail with no fill or network
 * errors; show() plays no video and posts every callback at once, with a fixed reward of 1.
 */
public class RewardedVideoAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        mMain.post(() -> {
            mLoaded = adUnitId != null && !adUnitId.isEmpty();
            if (mListener == null) {
                return;
            }
            if (mLoaded) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public String getMediationAdapterClassName() {
        return mLoaded ? "com.google.ads.mediation.admob.AdMobAdapter" : null;
    }

    public void show() {
        if (!mLoaded || mListener == null) {
            return;
        }
        final RewardedVideoAdListener l = mListener;
        mMain.post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
        });
        mMain.post(() -> {
            l.onRewardedVideoCompleted();
            l.onRewarded(() -> 1);
        });
        mMain.post(() -> {
            mLoaded = false;
            l.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
