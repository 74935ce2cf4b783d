package com.nortarix.crosspromotion;

/**
 * Told when a cross-promotion ad shown over the game is dismissed.
 */
public interface CrossPromotionTracker {
    void adDissmissed(PromotionalAd promotionalAd);
}
