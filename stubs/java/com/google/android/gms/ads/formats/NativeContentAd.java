// Stand-in (stubs/) for the AdMob SDK's NativeContentAd: headline, body, one image and call to
// action built from the ad unit id.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image());
    }

    public CharSequence getCallToAction() {
        return "Open";
    }
}
