// Working replacement (stubs/) for the AppsFlyer SDK's AppsFlyerLib: init/start, events logged to
// logcat (tag "AppsFlyer"), a stable UID kept in preferences, and receipt validation that confirms
// only a purchase the billing stand-in (BillingStandIn.current()) really holds.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private boolean started;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init uid=" + getAppsFlyerUID(context));
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.w(TAG, "start ignored: init was not called with a dev key");
            return;
        }
        started = true;
        Log.i(TAG, "start: session logged");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only this logcat line reflects started: nothing is queued or sent, whereas the SDK
        // reports events to AppsFlyer's servers.
        Log.i(TAG, "event " + eventName + " " + (eventValues == null ? "{}" : eventValues) + (started ? "" : " (queued, not started)"));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    /** Confirms (onValidateInApp) only when the store holds this exact purchase data and signature. */
    public void validateAndLogInAppPurchase(final Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        final AppsFlyerInAppPurchaseValidatorListener listener = validatorListener;
        final String error;
        // publicKey is never read: rather than AppsFlyer's server-side receipt validation, the
        // verdict comes from BillingStandIn.current().holds, so only that store instance's own
        // purchase data and signature pass.
        if (devKey == null || devKey.isEmpty()) error = "AppsFlyer was not initialized";
        else if (purchaseData == null || signature == null) error = "missing purchase data or signature";
        else if (!BillingStandIn.current().holds(purchaseData, signature)) error = "purchase not found in the store";
        else error = null;
        if (error == null) {
            Map<String, Object> values = new HashMap<>();
            values.put("af_revenue", price);
            values.put("af_currency", currency);
            if (additionalParameters != null) values.putAll(additionalParameters);
            logEvent(context, "af_purchase", values);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (error == null) listener.onValidateInApp();
                else listener.onValidateInAppFailure(error);
            }
        });
    }
}
