// Stand-in (stubs/) for AppsFlyer's in-app purchase validator listener.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
