// Stand-in (stubs/) for the AdMob SDK's NativeAppInstallAdView: a real FrameLayout (inflatable from
// layouts) that binds a native ad; a click on its call-to-action view reaches the ad's listener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private NativeAd mNativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallToActionView(View view) {
        view.setOnClickListener(v -> {
            if (mNativeAd != null) {
                mNativeAd.performClick();
            }
        });
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
