/*
 * Wraps the Google Mobile Ads rewarded video object behind the module's rewarded video interface.
 * It forwards load, show and lifecycle calls to that object, running them on the activity's UI
 * thread where the code posts them, and turns the ad's listener callbacks into availability and
 * finish reports for the registered listener. The zone passed to show and the skip flag are
 * static, so every instance shares them. onRewardedVideoStarted sets the flag, onRewarded clears
 * it and reports a rewarded finish, and onRewardedVideoAdClosed reports a skipped finish only when
 * no reward came before it. When waterfall mode is off, a failed load schedules a retry through
 * RvRefresher a minute later, and a successful load cancels pending retries.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdMobMetaDataManager;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.AppConfig;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoListenerInterfce;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AdMob_RewardedVideo implements RewardedVideoInterface, RewardedVideoAdListener {
    /**
     * Starts true, so a close that arrives before any start or reward is reported as skipped.
     */
    private static boolean isSkiped = true;
    private static String sZone = "";
    private RvRefresher mRvRefresher;
    private RewardedVideoListenerInterfce mListener;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Null means canShow is still waiting for an answer; volatile so the spinning caller sees the
     * value the UI thread writes.
     */
    private volatile Boolean mIsVideoLoaded;
    /**
     * Starts true so the first failed load reports unavailability; only onRewardedVideoAdLoaded
     * sets it back to true.
     */
    private boolean rvAvailability = true;

    /**
     * Needs AdsModule._activity to be set before construction; registering this object as the ad's
     * listener routes every callback below to this instance.
     */
    public AdMob_RewardedVideo() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdsModule._activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void load() {
        // Only this public entry posts to the UI thread; callbacks and RvRefresher call
        // loadRewardedVideoAd directly.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideoAd();
            }
        });
    }

    private void loadRewardedVideoAd() {
        String adUnitId = AdsModule._activity.getResources().getString(R.string.admob_rewardedvideo_ad_unit_id);
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video loading ad with unit id --> %s", adUnitId));
        mRewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean canShow() {
        // Cleared before posting, otherwise an answer left over from an earlier call would end the
        // wait at once.
        mIsVideoLoaded = null;
        // On the UI thread runOnUiThread runs the action immediately, so the loop below exits at
        // once; from another thread the caller spins until the UI thread has run it.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsVideoLoaded = mRewardedVideoAd.isLoaded();
            }
        });
        // busy-waits until the UI thread has answered
        while (mIsVideoLoaded == null) ;
        return mIsVideoLoaded;
    }

    @Override
    public void show(String aZone) {
        // Stored before showing so that onRewarded and onRewardedVideoAdClosed report this zone.
        sZone = aZone;
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.show();
                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video showing ad mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
            }
        });
    }

    @Override
    public void setListener(RewardedVideoListenerInterfce aListener) {
        mListener = aListener;
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(AdsModule._activity);
        }
    }

    @Override
    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(AdsModule._activity);
        }
    }

    @Override
    public CharSequence getMediatorName() {
        return AdsModule.Mediators.AdMob.name();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad loaded mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
        rvAvailability = true;
        // Assumes setListener was called before the first load completes.
        mListener.videoAvailable(true);
        if (!AppConfig.ENABLE_WATER_FALL){
            // Removes every queued retry, including several left by repeated failures.
            getRvRefresher().removeMessages(RvRefresher.MESSAGE_REFRESH_RV);
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad opened mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
    }

    @Override
    public void onRewardedVideoStarted() {
        AdsModule.sBridge.reportVideoStarted("AdmobRV");
        isSkiped = true;
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad started mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad closed mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
        // A rewarded video was already reported finished by onRewarded
        if (isSkiped) {
            mListener.videoFinished(sZone, isSkiped);
        }
        // Starts the next load right after each close, so an ad can be ready for the next show.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem aRewardItem) {
        isSkiped = false;
        AdsModule.sBridge.reportVideoEnded("AdmobRV");
        mListener.videoFinished(sZone, isSkiped);
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad rewarded user mediator class name is  --> %s. reward is %d", mRewardedVideoAd.getMediationAdapterClassName(), aRewardItem.getAmount()));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad left app, mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad failed to load reason --> %s", AdMobMetaDataManager.ErrorCode.getErrorMessgae(errorCode)));

        // Unavailability is reported only on the first failure after a load; the flag is set back
        // to true when an ad loads.
        if (rvAvailability) {
            rvAvailability = false;
            if (mListener != null) {
                mListener.videoAvailable(false);
            } else {
                // Thrown only on the first failure after a load; later failures while unavailable
                // skip this block.
                throw new NullPointerException("Listener not initialized. [AdMob_RewardedVideo]");
            }
        }
        if (!AppConfig.ENABLE_WATER_FALL){
            // Each failure queues another one-minute retry, and several may be pending at once
            // until a successful load removes them.
            getRvRefresher().sendEmptyMessageDelayed(RvRefresher.MESSAGE_REFRESH_RV, 60000);
        }

    }

    @Override
    public void onRewardedVideoCompleted() {
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad completed, mediator class name is  --> %s", mRewardedVideoAd.getMediationAdapterClassName()));
    }

    /**
     * Created lazily; the no-argument Handler constructor binds it to the Looper of the thread
     * that first calls this.
     */
    private RvRefresher getRvRefresher() {
        if (mRvRefresher == null)
            mRvRefresher = new RvRefresher(this);

        return mRvRefresher;
    }

    public static class RvRefresher extends Handler {
        static final int MESSAGE_REFRESH_RV = 0;
        /**
         * Held weakly so that a retry still queued does not keep the instance alive.
         */
        private final WeakReference<AdMob_RewardedVideo> mAdMobRv;

        RvRefresher(AdMob_RewardedVideo aAdMobRv) {
            mAdMobRv = new WeakReference<>(aAdMobRv);
        }

        @Override
        public void handleMessage(Message aMessage) {
            super.handleMessage(aMessage);

            switch (aMessage.what) {
                case MESSAGE_REFRESH_RV: {
                    AdMob_RewardedVideo adMobRv = mAdMobRv.get();
                    if (adMobRv != null) {
                        // Skips the reload when an ad already loaded in the meantime.
                        if (!adMobRv.mRewardedVideoAd.isLoaded()) {
                            adMobRv.loadRewardedVideoAd();
                        }
                    }
                }
                break;

            }
        }
    }
}
