// Stand-in (stubs/) for the AdMob SDK's NativeAd: base of the native formats, texts built from the
// ad unit id; a click on the bound call-to-action view reaches the AdLoader's listener.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    private final String mAdUnitId;
    private AdListener mAdListener;

    NativeAd(String adUnitId, AdListener adListener) {
        mAdUnitId = adUnitId;
        mAdListener = adListener;
    }

    public CharSequence getHeadline() {
        return "Headline " + mAdUnitId;
    }

    public CharSequence getBody() {
        return "Body " + mAdUnitId;
    }

    Image image() {
        return new Image(0xFF000000 | mAdUnitId.hashCode());
    }

    /** A click on the bound call-to-action view: clicked, opened, left application. */
    void performClick() {
        final AdListener listener = mAdListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onAdClicked();
                listener.onAdOpened();
                listener.onAdLeftApplication();
            });
        }
    }

    public void destroy() {
        mAdListener = null;
    }

    public static class Image {
        private final int mColor;

        Image(int color) {
            mColor = color;
        }

        public Drawable getDrawable() {
            return new ColorDrawable(mColor);
        }
    }
}
