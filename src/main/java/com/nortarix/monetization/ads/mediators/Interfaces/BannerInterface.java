package com.nortarix.monetization.ads.mediators.Interfaces;

import com.google.android.gms.ads.AdListener;

/**
 * Common contract for banner mediators. The load listener hears load failures so the caller can
 * switch mediator.
 */
public interface BannerInterface {
    void create();

    void destroy();

    void show();

    void remove();

    int getHeight();

    void refresh();

    boolean isLoaded();

    void onPause();

    void onResume();

    void setLoadListener(AdListener listener);
}
