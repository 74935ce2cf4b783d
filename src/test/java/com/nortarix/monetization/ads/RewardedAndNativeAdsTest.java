/*
 * Robolectric tests of the rewarded video and native ad paths. They drive the static entry points
 * the game calls (VideoAds, AdsCppManager) and check only the effects: callbacks recorded in
 * NativeGame.calls, events in FirebaseAnalytics.getLoggedEvents(), AppsFlyer log lines and
 * activities started for result. Each test calls launch() first, which writes a JSON remote config
 * to a temp file named by the stubs.remoteConfigFile property and to shared preferences, resets
 * static ad state by reflection and starts the game activity through GameHost. Work posted by the
 * ad code runs only when a test advances the main looper with GameHost.runLooper. tearDown
 * restores the IronSource key and leaves native ads off for later test classes.
 */
package com.nortarix.monetization.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.mediators.IronSource.IronSourceInitializer;
import com.nortarix.monetization.nativeads.NativAdActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardedAndNativeAdsTest {
    /**
     * Format with use_native_ads (%b) and the native interstitial priority (%s); session start is
     * always enabled with native priority, so only the %b decides whether a session-start native
     * ad can show.
     */
    private static final String NATIVE_ON = "{\"use_native_ads\":%b,"
            + "\"native_session_start\":{\"enabled\":1,\"priority\":\"native\"},"
            + "\"native_ad_interstitial\":{\"enabled\":1,\"priority\":\"%s\"}}";
    /**
     * Format whose %b sets whether an interstitial may replace a rewarded video that got no fill.
     */
    private static final String NO_FILL = "{\"enable_interstitial_instead_of_rv_with_no_fill\":%b}";

    private BubbleShooterOriginal mActivity;
    /**
     * The IronSource app key from before the first swap in this test, kept for tearDown; JUnit
     * makes a new instance per test, so it starts null each time.
     */
    private String mAppKey;

    @Test
    public void showPlaysTheIronSourceVideoAndReportsItFinished() throws Exception {
        // A null key leaves IRON_SOURCE_APP_KEY as it is, and the launch is expected to report a
        // video as available.
        launch("{}", null);
        assertTrue(NativeGame.calls.contains("callBackVideoAvailable(true)"));
        assertTrue(VideoAds.canShow());
        NativeGame.calls.clear();
        VideoAds.Show("shop");
        GameHost.runLooper(Duration.ofSeconds(1));
        // rewarded, then closed: the video is reported finished once, not skipped
        assertEquals("[callBackVideoFinished(shop, false)]", NativeGame.calls.toString());
        // Both AppsFlyer lines name IronSourceRV, so the video came from IronSource and not from
        // another network.
        assertTrue(appsFlyer("video_started", "IronSourceRV") && appsFlyer("video_ended", "IronSourceRV"));
    }

    @Test
    public void noFillShowsAnInterstitialInsteadOnlyWhenRemoteConfigSaysSo() throws Exception {
        launch(String.format(NO_FILL, false), "");
        assertEquals("[callBackVideoAvailable(false)]", NativeGame.calls.toString());
        assertFalse(VideoAds.canShow());
        VideoAds.Show("shop"); // no video: the show fails and the video ends as skipped
        GameHost.runLooper(Duration.ofSeconds(1));
        assertTrue(NativeGame.calls.contains("callBackVideoFinished(shop, true)"));

        // Second launch in the same test: launch clears the recorded calls, so the two
        // availability callbacks below both come from this launch, first false and then true.
        launch(String.format(NO_FILL, true), "");
        // the stand-in interstitial loaded: the game hears a video is available
        assertEquals("[callBackVideoAvailable(false), callBackVideoAvailable(true)]", NativeGame.calls.toString());
        assertTrue(VideoAds.canShow());
        NativeGame.calls.clear();
        VideoAds.Show("lives");
        GameHost.runLooper(Duration.ofSeconds(1));
        assertEquals("callBackVideoFinished(lives, false)", NativeGame.calls.get(0));
        // ShadowLog was cleared by the second launch, so this checks only the interstitial shown
        // in place of the video.
        assertFalse(appsFlyer("video_started", "IronSourceRV"));
    }

    @Test
    public void waterfallSwitchesToAdMobWhenIronSourceFailsToLoad() throws Exception {
        // Only the waterfall flag differs from the no-fill case above, and availability still goes
        // false then true, here through AdMob.
        launch("{\"enable_water_fall\":true}", "");
        assertEquals("[callBackVideoAvailable(false), callBackVideoAvailable(true)]", NativeGame.calls.toString());
        NativeGame.calls.clear();
        VideoAds.Show("shop");
        GameHost.runLooper(Duration.ofSeconds(1));
        assertEquals("callBackVideoFinished(shop, false)", NativeGame.calls.get(0));
        // Exactly one finish callback, so the failed IronSource load and the AdMob show don't each
        // report an end.
        assertEquals(1, NativeGame.calls.stream().filter(c -> c.startsWith("callBackVideoFinished")).count());
        assertTrue(appsFlyer("video_started", "AdmobRV"));
    }

    @Test
    public void sessionStartOpensTheLoadedNativeAdOnce() throws Exception {
        launch(String.format(NATIVE_ON, true, "native"), null);
        // True here because launch reset mHasShownOnSessionStart to false.
        assertTrue(AdsCppManager.shouldShowNativeOnSessionStart(true));
        assertTrue(AdsCppManager.shouldBanCpOnSessionStart());

        AdsCppManager.ShowNativeOnSessionStart();
        closeNativeAd(AdsModule.ACTTVITY_NATIVE_SESSTION_AD_REUEST_CODE, AdsCppManager.sAdsModule.getSessionStartNativeAd());
        // Event 0 is the native_impression checked in closeNativeAd, so the impression carries the
        // placement name.
        assertEquals("Native Session Start", FirebaseAnalytics.getLoggedEvents().get(0).params.getString("Placment"));
        // After one show both answers turn false, so a second session start in the same run opens
        // no native ad.
        assertFalse(AdsCppManager.shouldShowNativeOnSessionStart(true));
        assertFalse(AdsCppManager.shouldBanCpOnSessionStart());
    }

    @Test
    public void fullScreenAdWithNativePriorityOpensTheNativeInterstitial() throws Exception {
        launch(String.format(NATIVE_ON, true, "native"), null);
        // Running the looper lets the load finish before the show asks for an ad.
        AdsCppManager.loadFullScreenAdPopup();
        GameHost.runLooper(Duration.ofSeconds(1));
        AdsCppManager.showFullScreenAdPopup();
        closeNativeAd(AdsModule.ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE, AdsCppManager.sAdsModule.getIntersTitialNativeAd());
    }

    @Test
    public void regularPriorityUsesTheNativeInterstitialOnlyWithoutARegularOne() throws Exception {
        // Priority "regular,native": the first show happens before any regular interstitial is
        // loaded, so the native one opens.
        launch(String.format(NATIVE_ON, true, "regular,native"), null);
        AdsCppManager.showFullScreenAdPopup();
        closeNativeAd(AdsModule.ACTIVITY_NATIVE_INTERSTITIAL_REUEST_CODE, AdsCppManager.sAdsModule.getIntersTitialNativeAd());

        AdsCppManager.loadFullScreenAdPopup();
        GameHost.runLooper(Duration.ofSeconds(1));
        showFullScreenAdWithoutNative();
        // Index 1 because event 0 is the native_impression from the first show, which the later
        // show didn't clear.
        assertEquals("interstitial_impression", FirebaseAnalytics.getLoggedEvents().get(1).name);
    }

    @Test
    public void nativeAdsOffShowNoNativeAd() throws Exception {
        launch(String.format(NATIVE_ON, false, "native"), null);
        assertFalse(AdsCppManager.shouldShowNativeOnSessionStart(true));
        showFullScreenAdWithoutNative();
    }

    private void showFullScreenAdWithoutNative() {
        NativeGame.calls.clear();
        AdsCppManager.showFullScreenAdPopup();
        GameHost.runLooper(Duration.ofSeconds(1));
        // No activity was started for result, so no native ad was opened.
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        assertTrue(NativeGame.calls.contains("callBackAdFinished()"));
    }

    /** The started NativAdActivity shows the given ad; its close button ends in callBackAdFinished. */
    private void closeNativeAd(int requestCode, NativeAd loaded) {
        // Takes the next intent started for result off the shadow's queue, so each call checks a
        // different start.
        IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(NativAdActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Builds the native ad screen from the same intent the game sent, so it shows what the
        // game passed it.
        NativAdActivity nativeAd = Robolectric.buildActivity(NativAdActivity.class, started.intent).setup().get();
        assertEquals(loaded.getHeadline().toString(), ((TextView) nativeAd.findViewById(R.id.header)).getText().toString());
        assertEquals("native_impression", FirebaseAnalytics.getLoggedEvents().get(0).name);

        NativeGame.calls.clear();
        nativeAd.findViewById(R.id.close).performClick();
        assertTrue(nativeAd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nativeAd).getResultCode());
        // Hands RESULT_OK back to the game activity as its onActivityResult would get it; the
        // assertion below is made only after both the click and this result.
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("[callBackAdFinished()]", NativeGame.calls.toString());
    }

    /** Launches with these remote config values, also saved in preferences as by an earlier session. */
    private void launch(String remoteConfig, String ironSourceKey) throws Exception {
        // Runs only for a launch with a key while no activity is set yet; later launches find
        // AdsModule._activity already set.
        if (ironSourceKey != null && AdsModule._activity == null) {
            GameHost.launch(); // IronSourceInitializer reads its key from the activity as it loads
        }
        File rc = File.createTempFile("remote-config", ".json");
        rc.deleteOnExit();
        Files.write(rc.toPath(), remoteConfig.getBytes("UTF-8"));
        System.setProperty("stubs.remoteConfigFile", rc.getPath());
        // The statics below keep state from an earlier launch; the no-fill test launches twice, so
        // each launch must start from them reset.
        setStatic(RemoteConfigManger.class, "sInstance", null);
        setStatic(AdsModule.class, "mHasShownOnSessionStart", false);
        setStatic(AdsModule.class, "mTimeInLastInterstitial", null);
        Field initialized = IronSource.class.getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((Set<?>) initialized.get(null)).clear();
        SharedPreferncesManager.init(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor prefs = SharedPreferncesManager.getInstance().edit().clear();
        JSONObject values = new JSONObject(remoteConfig);
        // Each top-level config value is stored as text under its key, e.g. native_session_start
        // as the string {"enabled":1,"priority":"native"} and enable_water_fall as "true".
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            prefs.putString(key, values.getString(key));
        }
        prefs.commit();
        if (ironSourceKey != null) {
            // Saves the key only the first time, so in the no-fill test the second launch keeps
            // the real key rather than the replacement set by the first.
            mAppKey = mAppKey == null ? IronSourceInitializer.IRON_SOURCE_APP_KEY : mAppKey;
            IronSourceInitializer.IRON_SOURCE_APP_KEY = ironSourceKey;
        }
        // Cleared before the launch so the assertions see only what this launch reports, e.g.
        // exactly [callBackVideoAvailable(false)].
        NativeGame.calls.clear();
        ShadowLog.clear();
        mActivity = GameHost.launch().get();
        NativeGame.calls.removeIf(c -> c.startsWith("notifyNetWork")); // the launch's network state: StartTest's
        FirebaseAnalytics.getLoggedEvents().clear();
    }

    private static boolean appsFlyer(String event, String contentId) {
        // For example "event video_started {content_id=AdmobRV}"; startsWith lets a log line carry
        // more text after this prefix.
        String logged = "event " + event + " {content_id=" + contentId + "}";
        return ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith(logged));
    }

    /**
     * Sets a possibly private static field by name; the null target works because the field is
     * static.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the key only if this test replaced it; otherwise it was never changed.
        if (mAppKey != null) {
            IronSourceInitializer.IRON_SOURCE_APP_KEY = mAppKey;
        }
        // native ads off (and not banning regular ads) again for the test classes that follow
        String off = "{\"enabled\":0,\"priority\":\"regular,native\"}";
        // Writes to the file launch created, which the property still names; this must precede
        // fetchAndActivate below, which runs before the property is cleared.
        Files.write(new File(System.getProperty("stubs.remoteConfigFile")).toPath(), ("{\"native_ad_banner\":" + off
                + ",\"native_ad_interstitial\":" + off + ",\"native_session_start\":" + off + "}").getBytes("UTF-8"));
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        System.clearProperty("stubs.remoteConfigFile");
        setStatic(RemoteConfigManger.class, "sInstance", null);
        SharedPreferncesManager.getInstance().edit().clear().commit();
        // Reads the native ad settings after the fetch, so it gets the settings with native ads
        // off that were just written.
        NativeAdsRemoteConfig.setNativeAdsConfig(FirebaseRemoteConfig.getInstance());
        AppConfig.ENABLE_NATIVE_ADS = false;
        AppConfig.ENABLE_WATER_FALL = false;
    }
}
