/*
 * Contract for an interstitial ad wrapper: creation, optionally from an ad unit resource id,
 * loading, showing, destroying, listener and state queries.
 */
package com.nortarix.monetization.ads.mediators.Interfaces;

public interface InterstitialInterface {
    boolean isShowing();
    void load();

    void show();

    void destroy();

    void setListener(InterstitialListenerInterface listener);

    void create();
    void create(int adUnitResId);
    boolean isLoaded();
    boolean isLoading();
}
