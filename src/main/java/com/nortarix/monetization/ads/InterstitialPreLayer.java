/*
 * Puts a transparent popup over the whole window just before an interstitial is shown, then checks
 * after two seconds whether the interstitial really appeared. If it did, the layer turns visible
 * and clickable, and a tap on it dismisses it and reports the ad finished through AdsCppManager;
 * if not, the layer is dismissed and the finish is reported at once. Whether the layer is used at
 * all depends first on a remote config flag and, when that is false, on the ads SDK version
 * reported by AdsModule. LOCK only serializes the posting of show and dismiss work; the popup
 * changes themselves happen later on the UI thread.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;

public class InterstitialPreLayer {
    /**
     * Held only while work is posted to the UI thread; the posted runnables run after the lock is
     * released.
     */
    private final Object LOCK = new Object();
    /**
     * Built lazily on first show and set back to null on dismissal, so a show after a dismissal
     * builds a fresh popup.
     */
    private PopupWindow mPreInterstitialPopUp;

    public void showPreInterstitial(final ViewGroup anchorView, final InterstitialInterface interstitial) {
        synchronized (LOCK) {
            if (!shouldShowPreInterstitialLayer())
                return;

            AdsModule._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPreInterstitialPopUp == null)
                            initPopUp();
                        final View contentView = mPreInterstitialPopUp.getContentView();
                        // Disabled during the two-second wait so the layer stays inert until the
                        // interstitial is confirmed.
                        contentView.setEnabled(false);
                        // NO_GRAVITY with a 0,0 offset places the popup at the top-left of the
                        // anchor's window; with the decor-view size from initPopUp it covers the
                        // window.
                        mPreInterstitialPopUp.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                        mPreInterstitialPopUp.update();
                        contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 2000 ms after the layer appears, giving the interstitial
                                // that long to start showing.
                                if (interstitial.isShowing()) {
                                    // The content was made INVISIBLE when the popup was built and
                                    // only becomes visible and tappable here.
                                    contentView.setVisibility(View.VISIBLE);
                                    contentView.setEnabled(true);
                                } else {
                                    // Interstitial did not show, close the layer
                                    if (mPreInterstitialPopUp != null && mPreInterstitialPopUp.isShowing())
                                        mPreInterstitialPopUp.dismiss();
                                    // Reporting the finish here lets the caller resume even though
                                    // no interstitial appeared.
                                    AdsCppManager.callBackAdFinished();
                                }

                            }
                        }, 2000);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

    }


    /**
     * Builds the popup on the UI thread with the full-screen tap layout as content and its content
     * initially invisible.
     */
    private void initPopUp() {
        AdsModule._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mPreInterstitialPopUp = new PopupWindow(AdsModule._activity);
                LinearLayout mainLayout = getPopUpLayout(AdsModule._activity);
                mPreInterstitialPopUp.setContentView(mainLayout);
                // Width and height are read from the decor view once, when the popup is built, and
                // kept until the popup is dismissed and rebuilt.
                mPreInterstitialPopUp.setWidth(AdsModule._activity.getWindow().getDecorView().getWidth());
                mPreInterstitialPopUp.setHeight(AdsModule._activity.getWindow().getDecorView().getHeight());
                // A transparent background drawable keeps the popup itself from drawing any color
                // over the screen.
                mPreInterstitialPopUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mainLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    private LinearLayout getPopUpLayout(Activity context) {
        LinearLayout fullLayout = new LinearLayout(context);
        fullLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap anywhere on the full-window layout both closes the layer and reports the ad
        // finished.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPreInterstitial();
                AdsCppManager.callBackAdFinished();
            }
        });
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The fullLayout parent is passed so the inflated view gets matching layout params, but
        // attachToRoot is false, so it is added explicitly on the next line.
        View preInterstitialView = layoutInflater.inflate(R.layout.pre_interstitial_popup, fullLayout, false);
        fullLayout.addView(preInterstitialView);
        return fullLayout;

    }

    public void dismissPreInterstitial() {
        synchronized (LOCK) {
            AdsModule._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPreInterstitialPopUp != null && mPreInterstitialPopUp.isShowing()) {
                            mPreInterstitialPopUp.dismiss();
                            // Clearing the field makes the next showPreInterstitial call build a
                            // new popup with current window sizes.
                            mPreInterstitialPopUp = null;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Parses the major and, only when the major is 3, the minor number of a dotted version string:
     * "4.0" gives true, "3.1.0" gives true (minor 1), "3.0.2" gives false (minor 0) and "2.9"
     * gives false.
     */
    private boolean isUnityAdsVersion31OrHigher() {
        String unityAdsVersion = AdsModule.getUnityAdsVersion();
        int majorVersion = Integer.valueOf(unityAdsVersion.split("[.]")[0]);
        if (majorVersion > 3)
            return true;
        else if (majorVersion == 3) {
            int minorVersion = Integer.valueOf((unityAdsVersion.split("[.]"))[1]);
            if (minorVersion > 0)
                return true;
        }
        return false;

    }

    private boolean shouldShowPreInterstitialLayer() {
        // The remote flag wins when true; when it is false the layer is still shown for versions
        // below 3.1.
        if (RemoteConfigManger.getInstance().shouldShowPreInterstitialLayer()) {
            Logger.logmsg("preInterstitialConfig", "Fire base config is true, showing pre layer");
            return true;
        } else if (!this.isUnityAdsVersion31OrHigher()) {
            Logger.logmsg("preInterstitialConfig", "Fire base config is false, but unity ads version is lower then 3.1, showing prelayer");
            return true;
        } else {
            Logger.logmsg("preInterstitialConfig", "Fire base config is false, and unity ads version is 3.1 or higher, NOT showing prelayer");
            return false;
        }
    }
}
