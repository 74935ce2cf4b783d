/*
 * Robolectric tests of the in-app purchase bridge: buying, payload and receipt checks, restoring,
 * logging and local and USD prices, all against a billing store whose payment, payload and
 * ownership the tests control. Each launch writes a two-product list to a temporary file, points
 * the stubs.billingProducts property at it, and clears the purchases log and the recorded native
 * calls. The tests then drive InAppPurchases' static entry points and check the callbacks, the
 * purchases left in the store, the log and the prices. The product property and the currency
 * fields are process-wide, so clearSettings resets them after every test.
 */
package bubble.shooter.match3fun.outsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.android.vending.billing.BillingStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    /**
     * Payload given to purchases placed on the store before launch; the restore test expects these
     * purchases to be reported with it.
     */
    private static final String PAYLOAD = "Z8khQdF7KxDr8jCJ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A buyer who pays. forge: the purchase comes back with another payload; lost: the store no longer holds it. */
    static class PaidStore extends BillingStandIn {
        boolean forge;
        boolean lost;

        @Override
        protected boolean pays(String sku, String developerPayload) {
            return true;
        }

        @Override
        public synchronized int buy(String packageName, String sku, String developerPayload) {
            // With forge set, the store records the purchase under a different payload from the
            // one the game sent.
            return super.buy(packageName, sku, forge ? "forged" : developerPayload);
        }

        @Override
        public synchronized boolean holds(String purchaseData, String signature) {
            // With lost set, every receipt check fails, even for a purchase the store still holds.
            return !lost && super.holds(purchaseData, signature);
        }
    }

    @After
    public void clearSettings() {
        // Without this reset, later launches in the same process would still read the last product
        // file.
        System.clearProperty("stubs.billingProducts");
        InAppPurchases.has_currency.set(false);
        InAppPurchases.current_currency.set("");
    }

    /** Launches with a USD product list: a store without one has no currency, and the code would then ask the rate server. */
    private void launch(BillingStandIn store) throws Exception {
        launch(store, "USD", "$");
    }

    private void launch(BillingStandIn store, String currency, String symbol) throws Exception {
        File products = tmp.newFile();
        // The list holds two products: bundle30coins at 0.99 and noads.bundle.premium at 2.49.
        // price_amount_micros is the price in millionths, so 990000 is 0.99.
        Files.write(products.toPath(), ("[{\"productId\":\"bundle30coins\",\"price\":\"" + symbol + "0.99\",\"price_currency_code\":\"" + currency
                + "\",\"price_amount_micros\":990000},{\"productId\":\"noads.bundle.premium\",\"price\":\"" + symbol + "2.49\",\"price_currency_code\":\""
                + currency + "\",\"price_amount_micros\":2490000}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.billingProducts", products.getPath());
        if (BubbleShooterOriginal._activity != null) { // else InAppPurchases is not yet loaded (it needs the activity) and holds its first values
            // These values are left over from an earlier launch; resetting them lets this product
            // list set the currency and rates afresh.
            InAppPurchases.has_currency.set(false);
            InAppPurchases.exchangeRate.set(1.0);
            InAppPurchases.ConvertedRateToUSD.set(1.0);
        }
        GameHost.launch(store, new Intent(Intent.ACTION_MAIN));
        // The log and the call list are cleared after launch, so only this test's purchases and
        // callbacks are compared.
        BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", 0).edit().clear().commit();
        NativeGame.calls.clear();
    }

    private static void run(Runnable bridgeCall) {
        // The bridge call runs first, then the main looper drains so callbacks posted there are
        // recorded before the assertions.
        bridgeCall.run();
        GameHost.runLooper(Duration.ofSeconds(1));
    }

    @Test
    public void unpaidBuyEndsInFailureCallback() throws Exception {
        launch(new BillingStandIn());
        // With the plain store the buy fails, and the failure arrives through
        // callBackPurchaseSuccess with id 0, code 2 and two empty strings.
        run(() -> InAppPurchases.Buy(10));
        assertEquals(Arrays.asList("callBackPurchaseSuccess(0, 2, , )"), NativeGame.calls);
    }

    @Test
    public void paidBuyIsValidatedReportedConsumedAndLogged() throws Exception {
        PaidStore store = new PaidStore();
        launch(store);
        run(() -> InAppPurchases.Buy(10));
        run(() -> InAppPurchases.Buy(InAppPurchases.NO_ADS_ID));

        assertEquals(2, NativeGame.calls.size());
        // Id 10 maps to bundle30coins and NO_ADS_ID to id 22. A paid buy reports code 3 and a
        // token of 36 hex digits and dashes, the length of a UUID string.
        assertTrue(NativeGame.calls.get(0).matches("callBackPurchaseSuccess\\(10, 3, [-0-9a-f]{36}, bundle30coins\\)"));
        assertTrue(NativeGame.calls.get(1).matches("callBackPurchaseSuccess\\(22, 3, [-0-9a-f]{36}, noads.bundle.premium\\)"));
        // The coin bundle is consumed and leaves the store, while the no-ads item stays owned.
        assertNull(store.getPurchase("bundle30coins"));
        assertNotNull(store.getPurchase("noads.bundle.premium"));

        SharedPreferences log = BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", 0);
        // The log keeps Items_count plus indexed Item_Id_n and Purchase_Time_n keys, in buy order
        // from 0.
        assertEquals(2, log.getInt("Items_count", 0));
        assertEquals(10, log.getInt("Item_Id_0", 0));
        assertEquals(22, log.getInt("Item_Id_1", 0));
        assertTrue(log.getLong("Purchase_Time_0", 0) > 0);
        ShadowLog.clear();
        // ShowItemsLog writes a line per logged item; the check looks for the second one, at index
        // 1.
        InAppPurchases.ShowItemsLog();
        assertTrue(ShadowLog.getLogsForTag("Benzi").stream().anyMatch(l -> l.msg.startsWith("ShowItemsLog item_id_1:22 PurchaseTime_1:")));
    }

    @Test
    public void wrongPayloadOrUnconfirmedReceiptEndsInFailureAndIsNotConsumedOrLogged() throws Exception {
        PaidStore store = new PaidStore();
        store.forge = true;
        launch(store);
        run(() -> InAppPurchases.Buy(10));
        // AppsFlyer's validator does not find the purchase in the store
        store.forge = false;
        store.lost = true;
        // Id 11 maps to bundle95coins.
        run(() -> InAppPurchases.Buy(11));

        // Both buys must end in the failure callback, stay unconsumed in the store, leave the
        // purchase queue empty and log nothing.
        assertEquals(Arrays.asList("callBackPurchaseSuccess(0, 2, , )", "callBackPurchaseSuccess(0, 2, , )"), NativeGame.calls);
        assertNotNull(store.getPurchase("bundle30coins"));
        assertNotNull(store.getPurchase("bundle95coins"));
        assertTrue(InAppPurchases.purchaseQueue.isEmpty());
        assertEquals(0, BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", 0).getInt("Items_count", 0));
    }

    @Test
    public void unpaidRestoreFindsNothing() throws Exception {
        launch(new BillingStandIn());
        // With nothing owned, restore reports the failure callback and then
        // callBackRestorePurchases(false).
        run(InAppPurchases::RestorePurchases);
        assertEquals(Arrays.asList("callBackPurchaseSuccess(0, 2, , )", "callBackRestorePurchases(false)"), NativeGame.calls);
    }

    @Test
    public void ownedPurchasesAreRestoredAndAlreadyOwnedBuyRestores() throws Exception {
        PaidStore store = new PaidStore();
        store.buy("bubble.shooter.match3fun", "bundle95coins", PAYLOAD);
        store.buy("bubble.shooter.match3fun", "noads.bundle.premium", PAYLOAD);
        // Element 2 of getPurchase is the purchase token that restore must report back.
        String coinsToken = store.getPurchase("bundle95coins")[2];
        String noAdsToken = store.getPurchase("noads.bundle.premium")[2];
        launch(store);

        run(InAppPurchases::RestorePurchases);
        // Restore must report each owned item with code 4 and its token, then true as the last
        // call; afterwards the coin item is consumed and the no-ads item kept.
        assertEquals(3, NativeGame.calls.size());
        assertTrue(NativeGame.calls.contains("callBackPurchaseSuccess(11, 4, " + coinsToken + ", bundle95coins)"));
        assertTrue(NativeGame.calls.contains("callBackPurchaseSuccess(22, 4, " + noAdsToken + ", noads.bundle.premium)"));
        assertEquals("callBackRestorePurchases(true)", NativeGame.calls.get(2));
        assertNull(store.getPurchase("bundle95coins"));
        assertNotNull(store.getPurchase("noads.bundle.premium"));

        // buying the no-ads item again: the store answers "already owned" (7) and the purchase is restored
        NativeGame.calls.clear();
        run(() -> InAppPurchases.Buy(InAppPurchases.NO_ADS_ID));
        assertEquals(Arrays.asList("callBackPurchaseSuccess(22, 4, " + noAdsToken + ", noads.bundle.premium)",
                "callBackRestorePurchases(true)"), NativeGame.calls);
    }

    @Test
    public void usdPricesComeFromTheStoreProducts() throws Exception {
        launch(new BillingStandIn());
        // Prices are read off the test thread, so the test polls up to 500 times at 10 ms, about 5
        // s, for both USD prices.
        for (int i = 0; i < 500 && InAppPurchases.USDPrices.size() < 2; i++) Thread.sleep(10);

        assertEquals("$0.99", InAppPurchases.GetLocalePrice(10));
        assertEquals("$2.49", InAppPurchases.GetLocalePrice(22));
        // An id with no product, such as 9, gives an empty price string and a USD price of 0.0;
        // with USD as the currency the exchange rate is 1.0.
        assertEquals("", InAppPurchases.GetLocalePrice(9));
        assertEquals(0.99, InAppPurchases.GetUSDPrice(10), 1e-9);
        assertEquals(2.49, InAppPurchases.GetUSDPrice(22), 1e-9);
        assertEquals(0.0, InAppPurchases.GetUSDPrice(9), 0);
        assertEquals("USD", InAppPurchases.GetCurrency());
        assertEquals(1.0, InAppPurchases.GetExchangeRate(), 0);
    }

    @Test
    public void otherCurrencyAsksTheRateServerAndFallsBackWhenUnreachable() throws Exception {
        // the server the code names is not reached: the build sends its requests to a closed port on this machine
        // rate requests of earlier launches (queued on AsyncTask's serial executor) finish first
        CountDownLatch drained = new CountDownLatch(1);
        // A task queued behind the earlier requests runs only once they are done, and await gives
        // them 30 s.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        assertTrue(drained.await(30, TimeUnit.SECONDS));
        // Their callbacks are flushed and the log is cleared, so only this launch's entries are
        // checked.
        GameHost.runLooper(Duration.ofSeconds(1));
        ShadowLog.clear();
        launch(new BillingStandIn(), "EUR", "€");
        // The test polls up to 1000 rounds for the converted rate to reach 0.0, the value it holds
        // once the request has failed; each round also drains the main looper.
        for (int i = 0; i < 1000 && InAppPurchases.ConvertedRateToUSD.get() != 0.0; i++) {
            Thread.sleep(10);
            GameHost.runLooper(Duration.ofMillis(10));
        }

        // The logged request must name USD as base and EUR as symbol, and the first entry under
        // the ChangeToUSD tag must begin with the IOException message.
        assertTrue(ShadowLog.getLogsForTag("Benzi").stream().anyMatch(l -> l.msg.equals("ChangeToUSD after urlhttp://api.fixer.io/latest?base=USD&symbols=EUR")));
        assertTrue(ShadowLog.getLogsForTag("ChangeToUSD").get(0).msg.startsWith("throw IOException"));
        // The local price keeps the store's euro string while the USD price falls to 0.0, and
        // GetExchangeRate still returns 1.0.
        assertEquals("€0.99", InAppPurchases.GetLocalePrice(10));
        assertEquals("EUR", InAppPurchases.GetCurrency());
        assertEquals(0.0, InAppPurchases.ConvertedRateToUSD.get(), 0);
        assertEquals(0.0, InAppPurchases.GetUSDPrice(10), 0);
        assertEquals(1.0, InAppPurchases.GetExchangeRate(), 0);
    }

    @Test
    public void starterPackValuesComeFromTheResources() throws Exception {
        launch(new BillingStandIn());
        Resources res = BubbleShooterOriginal._activity.getResources();
        // Each starter pack getter must equal the integer resource of the same meaning.
        assertEquals(res.getInteger(R.integer.starter_pack_coins_amount), InAppPurchases.GetStPackCoinsAmount());
        assertEquals(res.getInteger(R.integer.starter_pack_discount_percentage), InAppPurchases.GetStPackPercentage());
        assertEquals(res.getInteger(R.integer.starter_pack_timing), InAppPurchases.GetStPackTiming());
    }
}
