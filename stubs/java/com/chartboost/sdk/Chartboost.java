// Stand-in (stubs/) for the Chartboost SDK: it never shows an ad of its own, so it never takes the
// back press.
package com.chartboost.sdk;

public class Chartboost {
    public static boolean onBackPressed() {
        return false;
    }
}
