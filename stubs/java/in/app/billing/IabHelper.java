// Stand-in (stubs/) for the in-app billing helper IabHelper. It goes through BillingStandIn.current(),
// the same store that is bound as the billing service, so it is unpaid unless a test installed a
// paid store. Results reach the listeners on the main looper; a buy needs no store screen.
package in.app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingStandIn;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The context and key are ignored here, whereas the real helper checks each purchase's
     * signature against this key, so no purchase is verified.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mMain.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                mSetupDone = true;
                // Setup always succeeds here, whereas the real helper binds the billing service
                // and can report billing as unavailable.
                if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        final String packageName = act.getPackageName();
        // The request code is ignored, and the store answers at once instead of through a purchase
        // screen.
        mMain.post(new Runnable() {
            public void run() {
                BillingStandIn store = BillingStandIn.current();
                int response = store.buy(packageName, sku, extraData);
                IabResult result;
                Purchase purchase = null;
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    try {
                        String[] p = store.getPurchase(sku);
                        purchase = new Purchase(p[0], p[1]);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (Exception e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                } else if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                    result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
                } else {
                    result = new IabResult(response, "Unable to buy item");
                }
                logDebug("Purchase of " + sku + ": " + result);
                flagEndAsync();
                if (listener != null) listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** The purchase flow here shows no store screen, so no activity result belongs to it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mMain.post(new Runnable() {
            public void run() {
                // Only owned in-app purchases are filled in here, whereas the real helper also
                // fetches SKU details and subscriptions.
                Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    for (String[] p : BillingStandIn.current().getPurchases()) inv.addPurchase(new Purchase(p[0], p[1]));
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.");
                }
                flagEndAsync();
                if (listener != null) listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /** Consumes at once in the store; the listener, if any, hears on the main looper. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        // Unlike the real helper, this takes no async flag and runs on the calling thread, so it
        // can overlap a purchase or query.
        int response = BillingStandIn.current().consume(purchase.getToken());
        final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        logDebug(result.getMessage());
        if (listener != null) {
            mMain.post(new Runnable() {
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        }
    }

    public void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation
                + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
