// Stand-in (stubs/) for the AdMob SDK's NativeAppInstallAd: headline, body, icon and call to action
// built from the ad unit id.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public NativeAd.Image getIcon() {
        return image();
    }

    public CharSequence getCallToAction() {
        return "Install";
    }
}
