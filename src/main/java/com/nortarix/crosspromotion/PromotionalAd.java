package com.nortarix.crosspromotion;

/**
 * A cross-promotion ad, handed to {@link CrossPromotionTracker#adDissmissed} when it closes.
 */
public class PromotionalAd {
}
