/*
 * Robolectric tests of the game activity's start-up, lifecycle, focus handling, second-instance
 * guard and installed-package reporting. Each test launches the activity through GameHost and then
 * checks BubbleShooterOriginal's static fields, the log, the native calls recorded in
 * NativeGame.calls and the receivers registered on the application. Static fields can carry over
 * from an earlier test in the same run, so newProcess resets the cocos-loaded flags and the call
 * list before each test. The helpers calls and receiverActions filter the recorded calls by prefix
 * and list the first action of each registered receiver.
 */
package bubble.shooter.match3fun.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import bubble.shooter.match3fun.outsource.InAppPurchases;

import com.android.vending.billing.BillingStandIn;
import com.nortarix.monetization.ads.AdsModule;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void newProcess() {
        // The activity's flag is set by name through reflection, so renaming that field breaks
        // this line at run time rather than at compile time.
        ReflectionHelpers.setStaticField(BubbleShooterOriginal.class, "onCocosLoadedFinished", false);
        AdsModule.sIsCocosLoaded = false;
        NativeGame.calls.clear();
    }

    @Test
    public void launchCreatesTheActivityAndItsParts() throws Exception {
        // The price query may arrive after launch returns, so the store's overridden getSkuDetails
        // counts this latch down and the test waits on it further down.
        final CountDownLatch pricesAsked = new CountDownLatch(1);
        BillingStandIn store = new BillingStandIn() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                pricesAsked.countDown();
                return super.getSkuDetails(apiVersion, packageName, type, skus);
            }
        };
        // GameHost.launch takes the store and the launch intent; get() gives the created activity.
        BubbleShooterOriginal activity = GameHost.launch(store, new Intent(Intent.ACTION_MAIN)).get();

        // All of these are checked right after launch returns, so each part must already be set up
        // by the time the launch completes.
        assertSame(activity, BubbleShooterOriginal._activity);
        assertTrue(activity.getApplication() instanceof CarnivalApplication);
        assertNotNull(BubbleShooterOriginal.sAdsModule);
        assertNotNull(activity.mActivityContentView);
        assertNotNull(activity.facebook);
        assertNotNull(activity.inapp);
        assertNotNull(BubbleShooterOriginal.mService);
        assertNotNull(InAppPurchases.mHelper);
        // await returns false if ten seconds pass without the price query, which fails the test.
        assertTrue(pricesAsked.await(10, TimeUnit.SECONDS));
        assertTrue(AdsModule.sIsCocosLoaded);
        assertTrue(NativeGame.calls.contains("notifyNetWorkConnected()"));
        assertTrue(BubbleShooterOriginal.HasInternetConnection());
        // remote config answered and the 7 s timer ran out: the ads were still created once
        assertEquals(1, ShadowLog.getLogsForTag("Razvan").stream().filter(l -> l.msg.endsWith("Inter : Create")).count());
        // Both the connectivity receiver and the package-added receiver must be registered after
        // launch.
        List<String> actions = receiverActions();
        assertTrue(actions.contains(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(actions.contains(Intent.ACTION_PACKAGE_ADDED));
    }

    @Test
    public void lifecycleDoesWhatTheCodeSays() {
        ActivityController<BubbleShooterOriginal> controller = GameHost.launch();
        BubbleShooterOriginal activity = controller.get();
        assertTrue(activity.mGoogleApiClient.isConnected());

        // Stopping must record the pause time in the ads module, read here by field name, and must
        // disconnect the Games client.
        controller.pause().stop();
        assertNotNull(ReflectionHelpers.getField(BubbleShooterOriginal.sAdsModule, "mTimeThatGoOnPause"));
        assertFalse(activity.mGoogleApiClient.isConnected());
        // a plain restart clears pending Games screens, so the reconnect opens none
        activity.mShowLeaderBoard = true;
        activity.mShowAchievements = true;
        controller.start().resume();
        // The reconnect completes on the main looper, so it runs for a second before the client
        // state and the started-activity queue are checked.
        GameHost.runLooper(Duration.ofSeconds(1));
        assertTrue(activity.mGoogleApiClient.isConnected());
        assertFalse(activity.mShowLeaderBoard || activity.mShowAchievements);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a return after 50 hours is reported once as 2 missed days
        activity.getIntent().putExtra("lastUserReturnEvent", ShadowSystem.currentTimeMillis() - 50 * 60 * 60 * 1000L);
        // The second pause and resume keep the same extra, so the single expected call shows that
        // the return is reported only once.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of("callBackReturnedDayEvent(2)"), calls("callBackReturned"));

        // A back press must finish the activity; the full destroy must then clear the purchase
        // helper, unbind the billing connection and unregister both receivers.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(InAppPurchases.mHelper);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(activity.mServiceConn));
        assertTrue(receiverActions().isEmpty());
    }

    @Test
    public void focusHidesTheNavigationBarOnlyOnAnUnlockedAwakeDevice() {
        BubbleShooterOriginal activity = GameHost.launch().get();
        View decor = activity.getWindow().getDecorView();
        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        PowerManager power = activity.getSystemService(PowerManager.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 so the version-dependent branch runs; the finally block puts the
        // real value back because the field is static and would leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // Gaining focus while the keyguard restricts input, gaining it while the screen is not
            // interactive, and losing focus must all leave the decor flags at 0.
            shadowOf(keyguard).setinRestrictedInputMode(true);
            activity.onWindowFocusChanged(true);
            shadowOf(keyguard).setinRestrictedInputMode(false);
            shadowOf(power).setIsInteractive(false);
            activity.onWindowFocusChanged(true);
            shadowOf(power).setIsInteractive(true);
            activity.onWindowFocusChanged(false);
            assertEquals(0, decor.getSystemUiVisibility());
            // 0x1706 is the sum of IMMERSIVE_STICKY 0x1000, LAYOUT_FULLSCREEN 0x400,
            // LAYOUT_HIDE_NAVIGATION 0x200, LAYOUT_STABLE 0x100, FULLSCREEN 0x4 and
            // HIDE_NAVIGATION 0x2.
            activity.onWindowFocusChanged(true);
            assertEquals(0x1706, decor.getSystemUiVisibility()); // hide navigation, full screen, sticky, stable
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aSecondNonRootInstanceSetsNothingUp() {
        BubbleShooterOriginal first = GameHost.launch().get();
        AdsModule ads = BubbleShooterOriginal.sAdsModule;

        // The second instance is built directly with Robolectric rather than through GameHost, so
        // that isTaskRoot can be set to false before create runs.
        ActivityController<BubbleShooterOriginal> second = Robolectric.buildActivity(BubbleShooterOriginal.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        // The second instance must finish during create and set nothing up. Destroying it must
        // leave the first instance's statics, purchase helper and two receivers in place.
        assertTrue(second.get().isFinishing());
        assertSame(first, BubbleShooterOriginal._activity);
        assertSame(ads, BubbleShooterOriginal.sAdsModule);
        assertNull(second.get().inapp);
        second.destroy();
        assertNotNull(InAppPurchases.mHelper);
        assertEquals(2, receiverActions().size());
    }

    @Test
    public void installedPackageReachesTheGame_aKeptNameIsReplayedOnce() {
        // A package name stored under "installed apk" in the purchases log must reach the game at
        // launch and then be overwritten with an empty string, so it is not replayed.
        SharedPreferences log = RuntimeEnvironment.getApplication().getSharedPreferences("Purchases_Log", 0);
        log.edit().putString("installed apk", "com.kept.game").commit();
        BubbleShooterOriginal activity = GameHost.launch().get();
        assertEquals(List.of("callBackInstalledAPK(com.kept.game)"), calls("callBackInstalledAPK"));
        assertEquals("", log.getString("installed apk", null));

        NativeGame.calls.clear();
        // The broadcast reaches the receiver through the main looper, hence runLooper; the package
        // name after the package: scheme becomes the callback argument.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new.game")));
        GameHost.runLooper(Duration.ofSeconds(1));
        assertEquals(List.of("callBackInstalledAPK(com.new.game)"), calls("callBackInstalledAPK"));
    }

    private static List<String> calls(String prefix) {
        // Keeps, in recorded order, the native calls whose text starts with prefix.
        return NativeGame.calls.stream().filter(c -> c.startsWith(prefix)).collect(Collectors.toList());
    }

    private static List<String> receiverActions() {
        // Receivers whose filter has no action are dropped, since getAction(0) has no entry to
        // return for them.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.countActions() > 0).map(w -> w.intentFilter.getAction(0)).collect(Collectors.toList());
    }
}
