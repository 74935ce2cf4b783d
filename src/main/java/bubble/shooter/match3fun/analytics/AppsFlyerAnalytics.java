/*
 * Reports ad and rewarded-video events and in-app purchase receipts to the AppsFlyer SDK. A lazily
 * created singleton keeps the application context that initSdk stores. Every event method funnels
 * into trackEvent, which sends the event name with a single content_id value. Receipts leave
 * through verifyDeveloperPayloadByApsFlayer. Their outcome comes back through the validator
 * listener that checkAppsflyerValidationCallBack registers, which forwards true or false to
 * InAppPurchases.
 */
package bubble.shooter.match3fun.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.outsource.InAppPurchases;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;

import in.app.billing.Purchase;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAnalytics {

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Created by the first getInstance call; the method is synchronized so concurrent first calls
     * share one object.
     */
    private static AppsFlyerAnalytics instance;
    private boolean isEnable = true;
    /**
     * Application context, so it is not tied to one activity; it stays null until initSdk runs,
     * and getContext falls back to the game activity until then.
     */
    private Context context;

    private AppsFlyerAnalytics(){}

    public static synchronized AppsFlyerAnalytics getInstance()
    {
        if (instance == null) {
            instance = new AppsFlyerAnalytics();
        }
        return instance;
    }

    public boolean isEnabled()
    {
        return isEnable;
    }

    public void initSdk(Application application)
    {
        context = application.getApplicationContext();
        // init gets the key and context, then start begins the SDK session, so start must follow
        // init.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, context);
        AppsFlyerLib.getInstance().start(context);
    }

    public void trackEventAppsFlyerBannerTap(String contentId) {
        trackEvent("banner_tap", contentId);
    }

    public void trackEventAppsFlyerBannerShow(String contentId) {
        trackEvent("banner_show", contentId);
    }

    public void trackEventAppsFlyerInterstitialShow(String contentId) {
        trackEvent("interstitial_show", contentId);
    }

    public void trackEventAppsFlyerInterstitialTap(String contentId) {
        trackEvent("interstitial_tap", contentId);
    }

    /**
     * The static reporters let callers without the instance log video events; each one creates the
     * singleton if it does not exist yet.
     */
    public static void reportVideoStarted(String contentId) {
        getInstance().trackEvent("video_started", contentId);
    }

    public static void reportVideoTap(String contentId) {
        getInstance().trackEvent("video_tap", contentId);
    }

    public static void reportVideoEnded(String contentId) {
        getInstance().trackEvent("video_ended", contentId);
    }

    private void trackEvent(String eventName, String contentId) {
        // Each event carries only content_id, and a null contentId is stored as is.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("content_id", contentId);
        AppsFlyerLib.getInstance().logEvent(getContext(), eventName, eventValues);
    }

    // The validator answers every receipt sent by verifyDeveloperPayloadByApsFlayer.
    public void checkAppsflyerValidationCallBack() {
        AppsFlyerLib.getInstance().registerValidatorListener(getContext(), new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                Log.d("AppsFlyerAnalytics", "purchase validated");
                InAppPurchases.callBackAfterValidate(true);
            }

            @Override
            public void onValidateInAppFailure(String error) {
                Log.d("AppsFlyerAnalytics", "purchase validation failed: " + error);
                InAppPurchases.callBackAfterValidate(false);
            }
        });
    }

    public void verifyDeveloperPayloadByApsFlayer(Purchase purchase) {
        // "0" is sent when the price map is missing or has no entry for the SKU; otherwise the
        // stored value's String.valueOf form is sent, e.g. 1.99 becomes "1.99".
        String price = "0";
        if (InAppPurchases.skuPrices != null && InAppPurchases.skuPrices.get(purchase.getSku()) != null) {
            price = String.valueOf(InAppPurchases.skuPrices.get(purchase.getSku()));
        }
        // The store signature and raw purchase JSON go with the app's public key so the SDK can
        // check the receipt; the result reaches the registered validator listener, not this
        // method.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(getContext(), InAppPurchases.base64EncodedPublicKey,
                purchase.getSignature(), purchase.getOriginalJson(), price, InAppPurchases.GetCurrency(), null);
    }

    private Context getContext() {
        // Before initSdk has run, the game's static activity must already exist, or this line
        // throws.
        return context != null ? context : BubbleShooterOriginal._activity.getApplicationContext();
    }
}
