// Stand-in (stubs/) for ironSource's IronSourceBannerLayout: a real FrameLayout banner that holds its
// listener; IronSource.loadBanner fills it and destroyBanner destroys it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener mBannerListener;
    boolean mDestroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public BannerListener getBannerListener() {
        return mBannerListener;
    }

    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
    }

    public String getPlacementName() {
        return "DefaultBanner";
    }
}
