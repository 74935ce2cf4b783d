/*
 * Keeps one shared interstitial that stands in for rewarded video and reports its state to
 * VideoAds. createVideoInterstitial must run first; until its UI-thread runnable has assigned
 * mVideoInterstitial, loads do nothing, availability checks answer false and showInterstitial
 * finishes the video at once. A listener message containing "Loaded" tells VideoAds a video is
 * available, and a dismissal tells it the video finished and asks for a reload when VideoAds
 * cannot show. Reads and loads of the interstitial go through the UI thread of
 * AdsModule._activity.
 */
package com.nortarix.monetization.ads;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialListenerInterface;
import com.nortarix.monetization.ads.mediators.MediationSelector;

import java.util.concurrent.CountDownLatch;

public class InterstitialInsteadVideoManager {

	/**
	 * Static and shared by every caller; stays null until the UI-thread runnable in
	 * createVideoInterstitial assigns it.
	 */
	private static InterstitialInterface mVideoInterstitial = null;
	static void createVideoInterstitial(final MediationSelector  mediationSelector)
	{
		// Once the field has been assigned, later calls return without building a second
		// interstitial or listener.
		if(mVideoInterstitial != null)
			return;
		AdsModule._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the selector returns null, no listener is attached and the field stays null,
				// so the other methods behave as if nothing was created.
				mVideoInterstitial = mediationSelector.getInterstitial(MediationSelector.InterstitialMediator);
				if(mVideoInterstitial == null)
					return;
				mVideoInterstitial.create(R.string.admob_interstitial_instead_rv_ad_unit_id);
				Logger.logmsg("interForRv","Video ads created interstitial");
				mVideoInterstitial.setListener(new InterstitialListenerInterface() {
					@Override
					public void msg(String msg) {
						// Only messages containing "Loaded" report availability; every message is
						// logged.
						if(msg.contains("Loaded")) {
							VideoAds.callBackVideoAvailable(true);
						}
						Logger.logmsg("interForRv","Video ads interstitial callback, Got msg - %s",msg);

					}

					@Override
					public void adOpened() {
						Logger.logmsg("interForRv","Video ads interstitial callback, Ad opened");

					}

					@Override
					public void adClicked() {
						Logger.logmsg("interForRv","Video ads interstitial callback, Ad Clicked");

					}

					@Override
					public void callbackAndDismiss() {
						Logger.logmsg("interForRv","Video ads interstitial callback, Ad Dismissed");
						VideoAds.callBackVideoFinished();
						// A reload is requested only when VideoAds reports it cannot show, so a
						// dismissal while another video source is ready starts no load.
						if(!VideoAds.canShow())
							loadVideoInterstitial();

					}

					@Override
					public void onAdFailedToLoad(String why, AdsModule.Mediators mediator) {
						Logger.logmsg("interForRv","Video ads interstitial callback, Ad Failed to load. Reason is %s",why);

					}
				});
			}
		});
	}


	static boolean hasValidInterstitial()
	{
        // A one-element array lets the UI-thread runnable hand its answer back to this thread
        // through the latch.
        final boolean[] isLoaded = new boolean[1];
		CountDownLatch latch = new CountDownLatch(1);
		AdsModule._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mVideoInterstitial != null) {
					isLoaded[0] = mVideoInterstitial.isLoaded();
				}
				else {
					isLoaded[0] = false;
				}
				latch.countDown();
			}
		});
		try {
			// Blocks the calling thread until the UI thread has run the check and counted the
			// latch down.
			latch.await();
			boolean result = mVideoInterstitial != null && isLoaded[0];
			Logger.logmsg("interForRv","Video ad Asking if has valid interstitial answer is %b",result);
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait is treated as having no interstitial.
			return false;
		}


	}

	static void loadVideoInterstitial()
	{
		Logger.logmsg("interForRv","Video ads Asking to load interstitial");
		AdsModule._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Loading starts only when the ad is neither loaded nor already loading, so
				// repeated calls do not start overlapping requests.
				if(mVideoInterstitial != null && ! mVideoInterstitial.isLoaded() && !mVideoInterstitial.isLoading())
				{
					mVideoInterstitial.load();
					Logger.logmsg("interForRv","Video ads starting to load interstitial");

				}
				else
				{
					Logger.logmsg("interForRv","Video ads Interstitial ad is alreadu loaded or being loaded");
				}
			}
		});

	}

	/**
	 * Runs show on the calling thread; with no interstitial the finished callback fires right away
	 * so the caller is not left waiting.
	 */
	static void showInterstitial() {
		if(mVideoInterstitial!= null)
			mVideoInterstitial.show();
		else
			VideoAds.callBackVideoFinished();
	}
}
