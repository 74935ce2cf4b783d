// Stand-in (stubs/) for the Play Store's billing service, the one store behind both
// IInAppBillingService and in.app.billing.IabHelper. It answers UNPAID: nothing is owned and a buy
// ends cancelled. SKU details come from the JSON array file named by -Dstubs.billingProducts.
//
// Only a test can make it paid: subclass it in src/test, override pays() to return true, and
// BillingStandIn.install(new PaidStore()) before the activity starts (bind that same object as the
// "com.android.vending.billing.InAppBillingService.BIND" service, e.g. with Robolectric's
// shadowOf(app).setComponentNameAndServiceForBindServiceForIntent). Paid purchases stay owned
// until consumed; store.buy(sku, payload) in a test makes an owned purchase to restore.
package com.android.vending.billing;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static BillingStandIn current;

    /** Owned purchases by sku: {purchase data JSON, signature, purchase token}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public static synchronized BillingStandIn current() {
        if (current == null) current = new BillingStandIn();
        return current;
    }

    public static synchronized void install(BillingStandIn store) {
        current = store;
    }

    /** Whether the buyer pays for this purchase. The store is unpaid; only a test subclass says yes. */
    protected boolean pays(String sku, String developerPayload) {
        return false;
    }

    /** A buy: RESULT_OK when paid (the purchase is then owned), else the reason it ended. */
    public synchronized int buy(String packageName, String sku, String developerPayload) {
        if (owned.containsKey(sku)) return RESULT_ITEM_ALREADY_OWNED;
        if (!pays(sku, developerPayload)) return RESULT_USER_CANCELED;
        try {
            String token = UUID.randomUUID().toString();
            JSONObject data = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token);
            owned.put(sku, new String[] {data.toString(), UUID.randomUUID().toString(), token});
            return RESULT_OK;
        } catch (Exception e) {
            return RESULT_ERROR;
        }
    }

    /** {purchase data, signature, token} of an owned sku, or null. */
    public synchronized String[] getPurchase(String sku) {
        return owned.get(sku);
    }

    /** Owned purchases, each {purchase data JSON, signature, token}. */
    public synchronized List<String[]> getPurchases() {
        return new ArrayList<>(owned.values());
    }

    public synchronized int consume(String purchaseToken) {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[2].equals(purchaseToken)) {
                owned.remove(e.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** True only when the store holds exactly this purchase data with this signature. */
    public synchronized boolean holds(String purchaseData, String signature) {
        for (String[] p : owned.values()) {
            if (p[0].equals(purchaseData) && p[1].equals(signature)) return true;
        }
        return false;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        String file = System.getProperty("stubs.billingProducts");
        if (file != null && !file.isEmpty()) {
            try {
                JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                List<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (asked != null && asked.contains(product.optString("productId"))) details.add(product.toString());
                }
            } catch (Exception e) {
                answer.putInt("RESPONSE_CODE", RESULT_ERROR);
                return answer;
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }
}
