/*
 * Shows an IronSource smart banner, or a native ad in its place, inside a transparent PopupWindow
 * placed at the bottom centre of the activity's content view. Each show call recreates the banner
 * if it was destroyed and starts a new load, then lets NativeAdsMachine decide whether the popup's
 * LinearLayout receives a native ad view, the regular banner or nothing. The banner listener,
 * attached once, toggles visibility and the loaded flag. The regular banner impression is sent at
 * most once per show, at show time if an earlier load already succeeded, otherwise on the next
 * load callback. Sizes come from cached decor view dimensions and display density.
 */
package com.nortarix.monetization.ads.mediators.IronSource;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdEvents;
import com.nortarix.monetization.ads.AdType;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;
import com.nortarix.monetization.nativeads.NativeAdLocation;
import com.nortarix.monetization.nativeads.NativeAdsMachine;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBanner implements BannerInterface {

    private final static String sMediatorName = IronSourceBanner.class.getSimpleName();
    /**
     * Replaced by create when show finds it destroyed; destroy hands it to the SDK but does not
     * clear this field.
     */
    private IronSourceBannerLayout mBanner;
    private PopupWindow mPopupWindow;
    private boolean mIsLoaded;
    /**
     * Set by every show and never cleared; the load callback checks it together with
     * mHasSentRegularBannerImpressionEvent.
     */
    private boolean mIsNewBanner;
    /**
     * Reset by each show and set by whichever path sends the impression first, which keeps it to
     * one per show.
     */
    private boolean mHasSentRegularBannerImpressionEvent;
    private float mDensity;
    private int mScreenHeight;
    private int mScreenWidth;

    @Override
    public void create() {
        mBanner = IronSource.createBanner(AdsModule._activity, ISBannerSize.SMART);
    }

    @Override
    public void destroy() {
        // remove below only posts the dismiss, so dismissPopUp also runs here directly; the null
        // check in dismissPopUp covers the posted run that happens after mPopupWindow is cleared.
        IronSource.destroyBanner(mBanner);
        remove();

        dismissPopUp();
        mPopupWindow = null;
    }

    private void dismissPopUp() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void show() {
        AdsModule._activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // After destroy the banner must be rebuilt, and the SDK is initialized again for
                // the banner unit with the shared app key before create.
                if (mBanner.isDestroyed()) {

                    IronSource.init(AdsModule._activity, IronSourceInitializer.IRON_SOURCE_APP_KEY, IronSource.AD_UNIT.BANNER);

                    create();

                }

                // Kept hidden and disabled until a branch below shows it or the load callback
                // makes it visible.
                mBanner.setVisibility(View.INVISIBLE);
                mBanner.setEnabled(false);

                loadBanner();
                // Both flags are set before the branches below; showRegularBanner may set the
                // impression flag again right away.
                mIsNewBanner = true;
                mHasSentRegularBannerImpressionEvent = false;

                MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);

                // Created once and reused; destroy clears it so the next show builds a new one.
                if (mPopupWindow == null) {
                    createPopUpWindow();
                }

                // if we have a native ad to show, show it
                NativeAdsMachine nativeAdsMachine = AdsModule.mNativeAdsMachine;

                ViewGroup parent = (ViewGroup) mPopupWindow.getContentView();
                // The native check runs first; if a native ad isn't chosen and regular banners are
                // banned for this location, neither branch runs and the popup stays as it was.
                if (nativeAdsMachine.shouldShowNativeAdOnLocation(NativeAdLocation.BANNER, true)) {
                    showNativeBanner(nativeAdsMachine, parent);

                } else if (!nativeAdsMachine.shuoldBanRegularAdType(NativeAdLocation.BANNER)) {
                    showRegularBanner(params, nativeAdsMachine, parent);
                }
            }
        });
    }

    private void showRegularBanner(MarginLayoutParams params, NativeAdsMachine aNativeAdsMachine, ViewGroup parent) {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setEnabled(true);
        // The popup is dismissed before its content is swapped and is shown again at the new
        // position.
        mPopupWindow.dismiss();

        parent.removeAllViews();
        parent.addView(mBanner, params);

        int margins = AdsModule.sBannerMarginsON ? dp(5) : 0;
        // Centres the 320dp banner; a zero width means the decor view has no size yet, and the
        // offset falls back to 0. With a 1080px width and density 3, width is 960 and xOffset is
        // 60.
        int xOffset = getScreenWidth() == 0 ? 0 : (getScreenWidth() - getWidth()) / 2;
        // Y is measured from the top: at 2160px height and density 3, height is 150, margins are
        // 15 and y is 1995.
        mPopupWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, xOffset,
                getScreenHeight() - getHeight() - margins);
        mPopupWindow.update();

        aNativeAdsMachine.setIsNativeBannerShowing(false);

        // Sends the impression now only if an earlier load already succeeded; otherwise
        // onBannerAdLoaded sends it.
        if (isLoaded()) {
            FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_IMPRESSION);
            mHasSentRegularBannerImpressionEvent = true;
        }
    }

    private void showNativeBanner(NativeAdsMachine aNativeAdsMachine, ViewGroup parent) {
        mPopupWindow.dismiss();

        parent.removeAllViews();
        // NativeAdsMachine fills the emptied container itself; the popup is then positioned with
        // the same banner width and height as the regular banner.
        aNativeAdsMachine.displayNativeAdViewForBanner(
                parent
        );

        int margins = AdsModule.sBannerMarginsON ? dp(5) : 0;

        Log.d("ALOG! ", "margins are = " + margins);
        int xOffset = (getScreenWidth() - getWidth()) / 2;
        mPopupWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, xOffset,
                getScreenHeight() - getHeight() - margins);
        mPopupWindow.update();

        // Read by the load callback so a regular banner impression isn't reported while a native
        // ad occupies the slot.
        aNativeAdsMachine.setIsNativeBannerShowing(true);
    }

    private void createPopUpWindow() {
        mPopupWindow = new PopupWindow(AdsModule._activity);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Wrap content lets the window take the size of whichever view is placed in the container.
        mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Without clipping the window can be placed at the bottom edge even when it would extend
        // past the screen.
        mPopupWindow.setClippingEnabled(false);

        LinearLayout parent = new LinearLayout(AdsModule._activity);
        mPopupWindow.setContentView(parent);
    }

    private void loadBanner() {
        // The listener is attached only once, so later shows reuse it; it reads fields at callback
        // time rather than capturing values.
        if (mBanner.getBannerListener() == null) {
            mBanner.setBannerListener(new BannerListener() {

                @Override
                public void onBannerAdLoaded() {
                    mBanner.setVisibility(View.VISIBLE);
                    mPopupWindow.getContentView().setVisibility(View.VISIBLE);

                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad loaded  placement is " +
                            mBanner.getPlacementName());

                    mIsLoaded = true;

                    boolean isNativeBannerShowing = AdsModule.mNativeAdsMachine.isIsNativeBannerShowing();
                    // Reports only when this show has not reported yet, the popup is on screen and
                    // no native ad holds the slot.
                    if (mIsNewBanner &&
                            !mHasSentRegularBannerImpressionEvent &&
                            mPopupWindow.isShowing() &&
                            !isNativeBannerShowing) {
                        FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_IMPRESSION);
                        mHasSentRegularBannerImpressionEvent = true;
                    }
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError aError) {
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad failed to load, details: " + aError.getErrorMessage());

                    // Null checks let a failure arriving after teardown pass without error; GONE
                    // removes the empty banner from layout.
                    if (mBanner != null) {
                        mBanner.setVisibility(View.GONE);
                    }

                    if (mPopupWindow != null && mPopupWindow.getContentView() != null) {
                        mPopupWindow.getContentView().setVisibility(View.GONE);
                    }

                    mIsLoaded = false;
                }

                @Override
                public void onBannerAdClicked() {
                    AdsModule.sBridge.reportEventBannerTap("ironSourceBanner");
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad clicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    AdsModule.sBridge.reportEventBannerShown("ironSourceBanner");
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad screen presented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad screen dismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Logger.logmsg("MediatorIRSO", sMediatorName + " Banner ad left application");

                    // reported as the banner tap event
                    FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_TAP);
                }
            });
        }
        Logger.logmsg("MediatorIRSO", sMediatorName + " Loading banner, ad unit id is " +
                mBanner.getPlacementName());

        IronSource.loadBanner(mBanner);
    }
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void remove() {
        // Only the dismiss is posted to the UI thread; the native flag below is cleared at once on
        // the calling thread.
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPopUp();
            }
        });

        AdsModule.mNativeAdsMachine.setIsNativeBannerShowing(false);
    }

    @Override
    public void refresh() {
        //TODO: not implemented
    }

    @Override
    public void setLoadListener(AdListener aAdListener) {
    }

    @Override
    public int getHeight() {
        int height;
        // The threshold is converted to pixels like the screen height: at density 3 a 2160px
        // screen is exactly dp(720) and gets 50dp (150px), a taller one gets 90dp.
        if (getScreenHeight() <= dp(720)) {
            height = dp(50);
        }else {
            height = dp(90);
        }
        Logger.logmsg("MediatorIRSO", "getHeight, height-->%d", height);
        return height;
    }

    private int getWidth() {
        int width = dp(320);
        Logger.logmsg("MediatorIRSO", "getWidth, width-->%d", width);
        return width;
    }

    private int dp(int dpValue) {
        // The cast truncates, so density 2.625 gives dp(50) = 131.
        return (int) (getScreenDensity() * dpValue);
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    private int getScreenHeight() {
        // Cached only once positive; before layout the decor view reports 0, so each call asks
        // again until it has a size.
        if (mScreenHeight <= 0) {
            mScreenHeight = AdsModule._activity.getWindow().getDecorView().getHeight();
        }
        Logger.logmsg("MediatorIRSO", "getScreenHeight, mScreenHeight-->%d", mScreenHeight);
        return mScreenHeight;
    }

    private int getScreenWidth() {
        if (mScreenWidth <= 0) {
            mScreenWidth = AdsModule._activity.getWindow().getDecorView().getWidth();
        }
        Logger.logmsg("MediatorIRSO", "getScreenWidth, mScreenWidth-->%d", mScreenWidth);
        return mScreenWidth;
    }

    private float getScreenDensity() {
        // Read once and cached; a density of 0 would make every dp value 0.
        if (0.0f == mDensity) {
            mDensity = AdsModule._activity.getResources().getDisplayMetrics().density;
        }
        Logger.logmsg("MediatorIRSO", "getScreenDensity, mDensity-->%f", mDensity);
        return mDensity;
    }
}
