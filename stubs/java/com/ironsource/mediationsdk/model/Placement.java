// Stand-in (stubs/) for ironSource's Placement: the named placement a rewarded video was shown on.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mPlacementName;

    public Placement(String placementName) {
        mPlacementName = placementName;
    }

    public String getPlacementName() {
        return mPlacementName;
    }
}
