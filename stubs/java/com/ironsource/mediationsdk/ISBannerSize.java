// Stand-in (stubs/) for ironSource's ISBannerSize: the banner size asked at creation.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}
