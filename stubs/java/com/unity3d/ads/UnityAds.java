// Stand-in (stubs/) for the Unity Ads SDK: reports the SDK version.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        return "3.4.2";
    }
}
