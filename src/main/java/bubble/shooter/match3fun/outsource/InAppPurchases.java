/*
 * Bridges the store billing helper to the game's native code through static state. The constructor
 * fills the item-id/SKU maps and starts helper setup. Buy launches a purchase flow, and the finish
 * listener checks the developer payload, queues the purchase and, once callBackAfterValidate takes
 * it, reports it to native code and consumes it. RestorePurchases reports every owned SKU.
 * GetAllPrices reads store prices on a worker thread into prices and skuPrices, and ChangeToUSD
 * then fills USDPrices directly or through LongOperation. The constructor must run before Buy,
 * RestorePurchases or GetAllPrices, because they read items, reverseItems and mHelper.
 */
package bubble.shooter.match3fun.outsource;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.analytics.AppsFlyerAnalytics;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

import in.app.billing.IabHelper;
import in.app.billing.IabResult;
import in.app.billing.Inventory;
import in.app.billing.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchases {

    /**
     * Request code handed to launchPurchaseFlow to tag the purchase activity result.
     */
    private static final int RC_REQUEST = 10001;

    /**
     * Game item id to the store's localized display price string; filled by GetAllPrices and read
     * by GetLocalePrice, which returns an empty string for ids not yet priced.
     */
    public static ConcurrentHashMap<Integer, String> prices;

    public static String base64EncodedPublicKey;
    public static IabHelper mHelper;

    private static String bundleId = "bundle";

    /**
     * items (game id to SKU) and reverseItems (SKU to game id) must be kept in step, since restore
     * and validation look ids up in both directions.
     */
    public static ConcurrentHashMap<Integer, String> items;
    public static ConcurrentHashMap<String, Integer> reverseItems;

    /**
     * has_currency latches after the first priced SKU so current_currency keeps that SKU's
     * currency code; currentCurrency is only refreshed when a validated purchase has a known
     * price.
     */
    public static AtomicBoolean has_currency = new AtomicBoolean(false);
    public static AtomicReference<String> current_currency = new AtomicReference<>("");
    public static String currentCurrency = "USD";

    /**
     * These static initializers read resources from BubbleShooterOriginal._activity when the class
     * loads, so that activity must exist before anything touches this class.
     */
    public static String starter_pack_discount_id = BubbleShooterOriginal._activity.getResources().getString(R.string.starter_pack_discount_id);

    public static Integer starter_pack_coins_amount = BubbleShooterOriginal._activity.getResources().getInteger(R.integer.starter_pack_coins_amount);
    public static Integer starter_pack_discount_percentage = BubbleShooterOriginal._activity.getResources().getInteger(R.integer.starter_pack_discount_percentage);
    public static Integer starter_pack_timing = BubbleShooterOriginal._activity.getResources().getInteger(R.integer.starter_pack_timing);

    /**
     * SKU to price in major currency units, derived from the store's micro-amounts in
     * GetAllPrices.
     */
    public static ConcurrentHashMap<String, Double> skuPrices;

    /**
     * USDPrices holds SKU prices times ConvertedRateToUSD; exchangeRate is the inverse factor
     * (local units per USD). A failed conversion sets ConvertedRateToUSD to 0.
     */
    public static ConcurrentHashMap<String, Double> USDPrices;
    public static AtomicReference<Double> ConvertedRateToUSD = new AtomicReference<>(1.0);

    public static AtomicReference<Double> exchangeRate = new AtomicReference<>(1.0);

    public static double price;
    public static String productId = "";
    /**
     * FIFO of purchases that passed the payload check and await validation; each
     * callBackAfterValidate call removes one from the head.
     */
    public static LinkedList<Purchase> purchaseQueue = new LinkedList<>();

    /**
     * Game-side item ids. Only the ids given a SKU in FillConstDict can be bought or restored; the
     * bundle and coin-pack ids below have no entry in items.
     */
    public static final Integer NO_ADS_ID = 22;
    public static final Integer CHALLENGE_XSMALL = 36;
    public static final Integer CHALLENGE_SMALL = 37;
    public static final Integer CHALLENGE_BIG = 38;
    public static final Integer CHALLENGE_XBIG = 39;
    public static final Integer CLAS_EXTRA_MOVES = 27;
    public static final Integer CHALLENGE_XBIG_BEFORE_SALE = 40;

    public static final Integer BEGINNER_BUNDLE = 48;
    public static final Integer SHOOTER_BUNDLE = 49;
    public static final Integer SUPER_BUNDLE = 50;
    public static final Integer MEGA_BUNDLE = 51;
    public static final Integer GIANT_BUNDLE = 52;
    public static final Integer LEGEND_BUNDLE = 53;

    public static final Integer MINI_COIN_PACK = 54;
    public static final Integer SMALL_COIN_PACK = 55;
    public static final Integer MEDIUM_COIN_PACK = 56;
    public static final Integer LARGE_COIN_PACK = 57;
    public static final Integer HUGE_COIN_PACK = 58;
    public static final Integer XL_COIN_PACK = 59;

    //Appsflyer
    public static AppsFlyerAnalytics _AppsFlyerAnalytics = null;

    /**
     * Creates the billing helper with the public key and fills the lookup maps before setup
     * starts, because setup completes asynchronously and the maps are read by later calls.
     */
    public InAppPurchases() {
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(BubbleShooterOriginal._activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        USDPrices = new ConcurrentHashMap<>();
        FillConstDict();

        // The setup result is not acted on; RestorePurchases instead checks isSetupDone and
        // returns early until setup has succeeded.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Setup failures are ignored.
                }
            }
        });

        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        // When analytics is enabled, its validation callback is registered here so purchases can
        // be verified through it rather than validated at once in the finish listener.
        if (_AppsFlyerAnalytics.isEnabled()) {
            _AppsFlyerAnalytics.checkAppsflyerValidationCallBack();
        }
    }

    /**
     * Posts to the UI thread, queries the owned-item inventory, and reports every owned SKU found
     * in items to native code with status 4, then reports whether anything was found through
     * callBackRestorePurchases.
     */
    public static void RestorePurchases() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mHelper == null || !mHelper.isSetupDone())
                        return;

                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            // A failed query returns before callBackRestorePurchases, so native
                            // code receives no restore result at all in that case.
                            if (result.isFailure()) {
                                Log.i("base64Key_bug", "wrong base64EncodedPublicKey");
                                return;
                            }
                            Boolean itemSaved = false;
                            // Only SKUs listed in items are checked, so an owned SKU missing from
                            // the map is never reported or consumed.
                            for (String s : items.values()) {
                                Purchase singlePurchase = inventory.getPurchase(s);
                                if (singlePurchase != null)
                                 {
                                    itemSaved = true;
                                    // Every owned item except the no-ads one is consumed so it can
                                    // be bought again. The consume is skipped while another helper
                                    // operation runs, leaving that item owned until a later
                                    // restore.
                                    if (reverseItems.get(inventory.getPurchase(s).getSku()) != NO_ADS_ID) {
                                        if (!mHelper.isAsyncInProgress()) {
                                            mHelper.consumeAsync(inventory.getPurchase(s), null);
                                        }
                                    }
                                    // The game id comes from reverseItems by the SKU key, so an
                                    // owned SKU reaches native code as its game id with the
                                    // purchase token.
                                    InAppPurchases.callBackPurchaseSuccess(reverseItems.get(s), 4, singlePurchase.getToken(), singlePurchase.getSku());

                                    Logger.logmsg("IlyonQaLogs>>>>", "restoring the item:" + s);
                                }
                            }
                            // With nothing owned, native code gets id 0 with status 2 and empty
                            // token and SKU, before the restore callback reports false.
                            if(itemSaved == false) {
                                Log.i("BENZI", "WTF? 3");
                                InAppPurchases.callBackPurchaseSuccess(0, 2, "","");
                            }
                            else {
                                Log.i("Benzi", "WTF?");
                            }

                            InAppPurchases.callBackRestorePurchases(itemSaved);

                        }
                    });
                }
                catch (Exception ex) {
                    Log.d("RestorePurchases", "exception on RestorePurchases");
                }
            }
        });
    }

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener  = new IabHelper.OnIabPurchaseFinishedListener() {
        // Failures are reported on the UI thread and end the flow; successes are checked against
        // the developer payload and then queued for validation.
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {

            if (result.isFailure()) {
                // Handle error
                BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Response -1005 reports status 2 to native code, response 7 starts a
                        // restore pass instead of reporting a failure, and any other failure
                        // reports status 1.
                        if (result.getResponse() == -1005) {
                            Log.i("BENZI", "WTF? 4");
                            InAppPurchases.callBackPurchaseSuccess(0, 2, "","");
                        }
                        else if (result.getResponse() == 7) {
                            RestorePurchases();
                        }
                        else {
                            Log.i("BENZI", "WTF? 5");
                            InAppPurchases.callBackPurchaseSuccess(0, 1,"","");
                            // Releases the helper's async flag so that the next purchase or
                            // consume can start after this failed flow.
                            mHelper.flagEndAsync();
                        }
                    }
                });
                return;
            }

            // A payload mismatch calls callBackAfterValidate(false) before anything is queued, so
            // it removes an older queued purchase if one is waiting.
            if (!verifyDeveloperPayload(purchase)) {
                callBackAfterValidate(false);
                return;
            }
            // With analytics enabled, nothing here calls callBackAfterValidate, so the purchase
            // stays queued until that validation path calls it; otherwise it is validated at once.
            purchaseQueue.add(purchase);
            if (_AppsFlyerAnalytics.isEnabled()) {
                _AppsFlyerAnalytics.verifyDeveloperPayloadByApsFlayer(purchase);
            }
            else {
                callBackAfterValidate(true);
            }
        }
    };


    /**
     * Passes only when the payload equals the same constant string Buy sends to
     * launchPurchaseFlow; purchases made with any other payload fail.
     */
    static boolean verifyDeveloperPayload(Purchase purchase) {

        String payload = purchase.getDeveloperPayload();
        return payload.equals("Z8khQdF7KxDr8jCJ");
    }

    /**
     * Takes the oldest queued purchase. If validation failed or the queue was empty, native code
     * gets status 2 with id 0. A validated purchase whose SKU is not in items is dequeued without
     * any report.
     */
    public static void callBackAfterValidate(boolean verifyDeveloperPayload) {
        Purchase purchase = null;
        if (purchaseQueue.size() > 0) {
            purchase = purchaseQueue.remove();
        }
        if (verifyDeveloperPayload == false || purchase == null) {
            BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("BENZI", "WTF? 6");
                    InAppPurchases.callBackPurchaseSuccess(0, 2, "","");
                }
            });
            return;
        }
        final Purchase callBackPurchase = purchase;
        if (verifyDeveloperPayload && items.containsValue(callBackPurchase.getSku())) {
            BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("BENZI", "WTF? 7");
                    // Status 3 marks a freshly validated purchase; the no-ads item is never
                    // consumed, so it stays owned and can be restored later.
                    InAppPurchases.callBackPurchaseSuccess(reverseItems.get(callBackPurchase.getSku()), 3, callBackPurchase.getToken(),callBackPurchase.getSku());
                    if (reverseItems.get(callBackPurchase.getSku()) != NO_ADS_ID) {
                        mHelper.consumeAsync(callBackPurchase, null);
                    }
                    // Records the game id and store purchase time in the persistent log after
                    // reporting.
                    AddItemToLog(reverseItems.get(callBackPurchase.getSku()), callBackPurchase.getPurchaseTime());
                    try {
                        // Only a SKU that GetAllPrices priced updates productId and
                        // currentCurrency; an unpriced SKU leaves both unchanged.
                        if (skuPrices.get(callBackPurchase.getSku()) != null) {
                            skuPrices.get(callBackPurchase.getSku()).doubleValue();
                            productId = callBackPurchase.getSku();
                            currentCurrency = current_currency.get();
                        }
                    } catch (NullPointerException e) {

                    }
                }
            });
        }
    }

    /**
     * Implemented in the native library and reached through JNI; the Java side only supplies the
     * arguments.
     */
    public static native void callBackPurchaseSuccess(int prod,int status, String token,String sku);
    public static native void callBackRestorePurchases(boolean restored);
    public static native void callBackPurchaseFailed();

    /**
     * Runs on the UI thread, so launching is skipped when the helper does not exist yet.
     * CrossPromotion.nativeOpened is called before the flow starts. An IllegalStateException from
     * the helper is dropped, so that attempt reports nothing to native code.
     */
    public static void Buy(final int item) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mHelper != null) {
                    try {
                        CrossPromotion.nativeOpened();
                        mHelper.launchPurchaseFlow(BubbleShooterOriginal._activity, items.get(item), RC_REQUEST,
                                mPurchaseFinishedListener, "Z8khQdF7KxDr8jCJ");
                    }
                    catch (IllegalStateException ex) {

                    }
                }
            }
        });
    }

    /**
     * Instance wrappers that post the matching native callback to the UI thread, for callers that
     * are not on it.
     */
    public void CallBackPurchaseSuccess(final int prod,final int status, final String token,final String sku) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i("BENZI", "WTF? 11");
                InAppPurchases.callBackPurchaseSuccess(prod, status, token,sku);
            }
        });
    }

    public void CallBackPurchaseFailed() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                InAppPurchases.callBackPurchaseFailed();
            }
        });
    }

    /**
     * skuPrices is replaced on the calling thread before the worker starts, so readers see an
     * empty map until the worker fills it. The store query is blocking and runs on the new thread.
     */
    public void GetAllPrices() {
        skuPrices = new ConcurrentHashMap<>();
        Thread getPricesThread = new Thread(new Runnable() {
            public void run() {
                ArrayList<String> skuList = new ArrayList<String>();

                for (int item_name : items.keySet()) {
                    skuList.add(items.get(item_name));
                }
                {
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                    try {
                        // Queries in-app SKU details with API version 3 through the activity's
                        // billing service, passing every SKU from items in one bundle.
                        Bundle skuDetails = BubbleShooterOriginal.mService.getSkuDetails(3,BubbleShooterOriginal._activity.getPackageName(), "inapp", querySkus);

                        String response = skuDetails.getString("INAPP_PURCHASE_DATA");

                        int rt = skuDetails.getInt("RESPONSE_CODE");
                        // Only response code 0 parses details. Any other code still falls through
                        // to ChangeToUSD, which then converts whatever skuPrices already holds.
                        if (rt == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                            for (String thisResponse : responseList) {
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(thisResponse);
                                    Log.i("benzi", "benzi object " + object.toString());
                                    String sku = object.getString("productId");
                                    String price = object.getString("price");
                                    prices.put(reverseItems.get(sku), price);
                                    // Micro-units are divided by one million; for example 1990000
                                    // micros becomes 1.99.
                                    long price_long = Long.parseLong(object.getString("price_amount_micros"));
                                    double doub = (double) price_long;
                                    double num = doub / 1000000;
                                    skuPrices.put(sku, num);

                                    // Currency comes from the first successfully parsed SKU only,
                                    // so all prices are assumed to share it.
                                    if (!has_currency.get()) {
                                        current_currency.set(object.getString("price_currency_code"));
                                        has_currency.set(true);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Conversion runs on the worker thread after all prices are stored; any
                        // exception here or in the query is dropped without a report.
                        ChangeToUSD();
                    } catch (Exception e) {
                    }

                }
            }
        });
        try {
            getPricesThread.start();
        }
        catch (Exception e) {

        }
    }

    /**
     * Returns the display string for a game id, or an empty string when the id has no fetched
     * price, including before GetAllPrices finishes.
     */
    public static String GetLocalePrice(int coin_ammount) {
        if (prices.containsKey(coin_ammount))
        {
            return prices.get(coin_ammount);
        }

        else
        {
            return "";
        }
    }

    /**
     * Rebuilds both lookup maps and an empty prices map; any earlier contents are discarded.
     */
    private void FillConstDict() {
        items = new ConcurrentHashMap<>();
        items.put(NO_ADS_ID, "noads.bundle.premium");
        // bundleId is prefixed with no separator, so this SKU is "bundle30coins".
        items.put(10, bundleId + "30coins");
        // The starter-pack SKU comes from resources through the static initializer, not from a
        // literal.
        items.put(17,starter_pack_discount_id);
        items.put(9, bundleId + "9coins");
        items.put(11, bundleId + "95coins");
        items.put(12, bundleId + "200coins");
        items.put(13, bundleId + "630coins");
        items.put(23, bundleId + "1500coins");

        items.put(CHALLENGE_XSMALL,"challenge_xsmall");
        items.put(CHALLENGE_SMALL,"challenge_small");
        items.put(CHALLENGE_BIG,"challenge_big");
        items.put(CHALLENGE_XBIG,"challenge_xbig");
        items.put(CHALLENGE_XBIG_BEFORE_SALE,"StoreCoinPack_15USD");

        reverseItems = new ConcurrentHashMap<>();
        reverseItems.put("noads.bundle.premium", 22);
        reverseItems.put(starter_pack_discount_id,17);
        reverseItems.put(bundleId +"30coins", 10);
        reverseItems.put(bundleId +"9coins", 9);
        reverseItems.put(bundleId +"95coins", 11);
        reverseItems.put(bundleId +"200coins", 12);
        reverseItems.put(bundleId +"630coins", 13);
        reverseItems.put(bundleId +"1500coins", 23);

        reverseItems.put("challenge_xsmall",CHALLENGE_XSMALL);
        reverseItems.put("challenge_small", CHALLENGE_SMALL);
        reverseItems.put("challenge_big", CHALLENGE_BIG);
        reverseItems.put("challenge_xbig", CHALLENGE_XBIG);
        reverseItems.put("StoreCoinPack_15USD", CHALLENGE_XBIG_BEFORE_SALE);

        prices = new ConcurrentHashMap<>();
    }

    /**
     * These getters return resource values read once at class load.
     */
    public static int GetStPackCoinsAmount(){
        return starter_pack_coins_amount;
    }
    public static int GetStPackPercentage(){
        return starter_pack_discount_percentage;
    }
    public static int GetStPackTiming(){
        return starter_pack_timing;
    }

    /**
     * Appends one entry with Items_count as its index; with a count of 2, the method writes
     * Item_Id_2 and Purchase_Time_2 and stores 3. commit writes synchronously on the calling
     * thread.
     */
    public static void AddItemToLog(Integer item_id, long purchase_time) {
        Log.i("Benzi","AddItemToLog item_id:" + item_id + " PurchaseTime:" + purchase_time);
        SharedPreferences settings = BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", 0);
        int items_count = settings.getInt("Items_count", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Item_Id_"+items_count, item_id);
        editor.putLong("Purchase_Time_"+items_count,purchase_time);
        editor.putInt("Items_count", items_count+1);
        editor.commit();
    }

    /**
     * Logs each stored entry in index order, skipping any whose id reads as 0.
     */
    public static void ShowItemsLog() {
        SharedPreferences settings = BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", 0);
        int items_count = settings.getInt("Items_count", 0);
        Log.i("Benzi","ShowItemsLog items_count:"+items_count);
        for (int i=0; i< items_count;i++ ) {
            int item_id_i = settings.getInt("Item_Id_"+i,0);
            if (item_id_i !=0){
                Log.i("Benzi","ShowItemsLog item_id_"+i+":"+ item_id_i + " PurchaseTime_"+i+":"+(settings.getLong("Purchase_Time_"+i,0)));
            }
        }
    }

    /**
     * Returns the converted price for a game id, or 0 when no conversion has happened yet or the
     * lookup fails; a missing id or SKU throws on unboxing null, and the catch turns that into 0.
     */
    public static double GetUSDPrice(int coin_id) {
        try {
            Log.i("Benzi", "GetUSDPrice coin_id:" + coin_id + " USDPrices.size():" + USDPrices.size());
            if (USDPrices.size() > 0) {
                double value = USDPrices.get(items.get(coin_id));
                Log.i("Benzi", "GetUSDPrice value" + value);

                return value;
            }
        }
        catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Clears USDPrices before refilling, so readers may see it empty while conversion is pending.
     */
    public void ChangeToUSD() {
        USDPrices.clear();
        try {
            // For USD the multiplier is 1, so USDPrices copies skuPrices; for example 1.99 stays
            // 1.99.
            if (current_currency.get().equals("USD") == true) {
                ConvertedRateToUSD.set(1.0);
                for (String item :skuPrices.keySet()){
                    Log.i("Benzi","ChangeToUSD item : "+ item + " skuPrices: "+skuPrices);
                    Log.i("Benzi","ChangeToUSD skuPrices.get(item) : "+ String.valueOf(skuPrices.get(item)));
                    Double res = (ConvertedRateToUSD.get() * skuPrices.get(item));
                    Log.i("Benzi","ChangeToUSD res : "+ res);
                    USDPrices.put(item, res);
                    Log.i("Benzi","ChangeToUSD USDPrices : "+ USDPrices);
                }
            }
            else {
                // Other currencies defer to LongOperation, and USDPrices stays empty until its
                // onPostExecute fills it.
                LongOperation task = new LongOperation();
                task.execute("");
            }
        }
        catch (Exception ex) {
            // Any exception sets the multiplier to 0.
            ConvertedRateToUSD.set(0.);
        }
    }

    /**
     * Fetches the latest rates with USD as the base for the store currency, then derives both
     * conversion factors and fills USDPrices from skuPrices.
     */
    public class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                Log.i("Benzi","ChangeToUSD before url");
                // Only the first line of the response body is read, so the JSON has to arrive on a
                // single line.
                URL url = new URL("http://api.fixer.io/latest?base=USD&symbols="+current_currency);
                Log.i("Benzi","ChangeToUSD after url"+ url);
                BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

                Log.i("Benzi","ChangeToUSD after reader"+ br);
                result = br.readLine();
                Log.i("Benzi","ChangeToUSD after result " + result);
                br.close();
                return result;
            } catch (MalformedURLException ex) {
                Log.i("ChangeToUSD","throw MalformedURLException :" + ex.toString());
            } catch (IOException ex) {
                Log.i("ChangeToUSD","throw IOException :" + ex.toString());
            } catch (Exception ex) {
                Log.i("ChangeToUSD","throw Exception :" + ex.toString());
            }
            Log.i("Benzi","ChangeToUSD result" + result);

            // On failure, "0.0" is returned instead of JSON, so the parse in onPostExecute throws
            // and the multiplier becomes 0.
            return "0.0";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Benzi","ChangeToUSD result : "+result );
            try {
                JSONObject a = new JSONObject(result);
                Log.i("Benzi","ChangeToUSD a : "+ a);
                String obj_str = a.get("rates").toString();
                Log.i("Benzi","ChangeToUSD obj_str : "+ obj_str);
                JSONObject c = new JSONObject(obj_str);
                Log.i("Benzi","ChangeToUSD c : "+ c);
                // Both rates are cast to Double; a value of any other type throws, is caught
                // below, and sets the multiplier to 0.
                Double doub_usd = (Double) c.get("USD");
                Log.i("Benzi","ChangeToUSD doub_usd : "+ doub_usd);
                Double doub_curr = (Double) c.get(current_currency.get());
                Log.i("Benzi","ChangeToUSD doub_curr : "+ doub_curr);
                // With rates USD 1.0 and a currency at 0.9, exchangeRate becomes 0.9 and
                // ConvertedRateToUSD about 1.111, so a 1.99 price converts to about 2.21.
                exchangeRate.set(doub_curr/doub_usd);
                ConvertedRateToUSD.set(doub_usd/doub_curr);
                Log.i("Benzi","ChangeToUSD ConvertedRateToUSD : "+ ConvertedRateToUSD);

                // This runs on the UI thread while skuPrices may still be filled by the worker;
                // only keys present when iteration reaches them are converted.
                for (String item :skuPrices.keySet()){
                    Log.i("Benzi","ChangeToUSD item : "+ item + " skuPrices: "+skuPrices);
                    Log.i("Benzi","ChangeToUSD skuPrices.get(item) : "+ String.valueOf(skuPrices.get(item)));
                    Double res = (ConvertedRateToUSD.get() * skuPrices.get(item));
                    Log.i("Benzi","ChangeToUSD res : "+ res);
                    USDPrices.put(item, res);
                    Log.i("Benzi","ChangeToUSD USDPrices : "+ USDPrices);
                }
            }
            catch (JSONException ex) {
                ConvertedRateToUSD.set(0.);
            }
            catch (Exception ex) {
                ConvertedRateToUSD.set(0.);
            }
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Returns the store currency code, which stays empty until GetAllPrices has parsed at least
     * one SKU.
     */
    public static String GetCurrency() {
        return current_currency.get();
    }

    /**
     * Returns local units per USD; this stays 1.0 for USD and until LongOperation succeeds.
     */
    public static double GetExchangeRate() {
        return exchangeRate.get();
    }
}
