// Stand-in (stubs/) for the AdMob SDK's AdSize: banner sizes in dp; heights in pixels come from the
// display density (dp * density). The smart banner is 32, 50 or 90 dp high by screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    private static final int AUTO = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(AUTO, AUTO);

    private final int mWidthDp;
    private final int mHeightDp;

    public AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    /** Anchored adaptive banner: full given width, height 15% of the width kept within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int height = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new AdSize(widthDp, height);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = mHeightDp;
        if (heightDp == AUTO) {
            float screenHeightDp = metrics.heightPixels / metrics.density;
            heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
        }
        return (int) (heightDp * metrics.density + 0.5f);
    }
}
