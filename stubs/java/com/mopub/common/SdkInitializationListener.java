// Stand-in (stubs/) for MoPub's SdkInitializationListener: told when initialisation ends.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
