package com.nortarix.monetization.ads.mediators.Interfaces;

/**
 * Events a rewarded video mediator reports: availability changes and the end of a video with the
 * zone it was shown for.
 */
public interface RewardedVideoListenerInterfce {
    void videoFinished(String zone, boolean skipped);

    void videoAvailable(boolean isAvailable);
}
