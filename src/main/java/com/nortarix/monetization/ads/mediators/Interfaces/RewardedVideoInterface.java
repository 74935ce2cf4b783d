/*
 * Contract for a rewarded video wrapper: loading, availability check, showing for a zone,
 * listener, lifecycle forwarding and a mediator name.
 */
package com.nortarix.monetization.ads.mediators.Interfaces;

public interface RewardedVideoInterface {
    public void load();
    public void hide();
    public boolean canShow();
    public void show(String aZone);
    public void setListener(RewardedVideoListenerInterfce aListener);
    public void onPause();
    public void onResume();
    public CharSequence getMediatorName();
}
