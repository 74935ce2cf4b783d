/*
 * Drives banners and interstitials through AdsCppManager on a launched game activity whose remote
 * config comes from a JSON file written for each test. It then observes the results: popup windows
 * found in the window manager, Firebase events by placement, and callbacks recorded as native game
 * calls. The launch helper sets defaults, applies each test's overrides, saves the two preference
 * values AdsModule reads, resets the config manager and clears the records. The main looper is
 * advanced by hand so loads, shows and refreshes happen, and tearDown resets the static flags
 * tests may change.
 */
package com.nortarix.monetization.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerInterstitialAdsTest {
    /**
     * Holds each test's config file and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<BubbleShooterOriginal> controller;
    private BubbleShooterOriginal activity;

    @After
    public void tearDown() {
        // These statics outlive the test, so resetting them keeps a special-placement, premium,
        // cross-promotion or waterfall setting from reaching the next test.
        AppConfig.ENABLE_BANNER_SPECIAL_PLACEMENTS = false;
        AdsModule.sIsPremium = false;
        CrossPromotion.isCPOpened = false;
        AppConfig.ENABLE_WATER_FALL = false;
    }

    /** Launches with remote config: native ads off, pre-layer on, inactive cool down 90 s, then the given key/value pairs. */
    private void launch(boolean nativeAds, Object... keyValues) throws Exception {
        JSONObject values = new JSONObject().put("use_native_ads", nativeAds).put("use_pre_interstitial_layer", true)
                .put("use_inactive_interstitial", true).put("inactive_interstitial_cool_down", 90);
        // All three native configs start disabled with priority "regular,native". A test's pairs
        // are put afterwards, so they replace these defaults.
        for (String key : new String[] {"native_ad_banner", "native_ad_interstitial", "native_session_start"}) {
            values.put(key, "{\"enabled\":0,\"priority\":\"regular,native\"}");
        }
        // keyValues alternate key and value, and an odd count throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        File config = tmp.newFile();
        Files.write(config.toPath(), values.toString().getBytes());
        // saved by an earlier session: AdsModule reads these two from preferences
        SharedPreferncesManager.init(RuntimeEnvironment.getApplication());
        SharedPreferncesManager.getInstance().edit().putString("use_native_ads", String.valueOf(nativeAds))
                .putString("enable_water_fall", String.valueOf(values.optBoolean("enable_water_fall"))).commit();
        AdsModule.sIsPremium = false;
        CrossPromotion.isCPOpened = false;
        // the manager keeps the first values it fetched in the process: start from a new one
        Field instance = RemoteConfigManger.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The property is set only around the launch and is always cleared, even if the launch
        // throws.
        System.setProperty("stubs.remoteConfigFile", config.getPath());
        try {
            controller = GameHost.launch();
        } finally {
            System.clearProperty("stubs.remoteConfigFile");
        }
        activity = controller.get();
        // Records are cleared after the launch, so counts and events cover only what the test does
        // next.
        NativeGame.calls.clear();
        FirebaseAnalytics.getLoggedEvents().clear();
    }

    private static void run(long millis) {
        GameHost.runLooper(Duration.ofMillis(millis));
    }

    /** Layout params of the shown popup window holding a view of the given class, or null. */
    private static WindowManager.LayoutParams popupWith(Class<?> type) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Returns the first shown popup window whose view tree holds the type, skipping hidden
        // windows and those that are not popups.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (name.startsWith("PopupWindow") && root.isShown() && contains(root, type)) {
                return (WindowManager.LayoutParams) root.getLayoutParams();
            }
        }
        return null;
    }

    private static boolean contains(View view, Class<?> type) {
        // Searches depth-first: the view itself, then each child's subtree in order.
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Placements of the Firebase events logged under the given name. */
    private static List<String> events(String name) {
        List<String> placements = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getLoggedEvents()) {
            if (event.name.equals(name)) {
                // Placements come back in the order the events were logged.
                placements.add(event.params.getString("Placment"));
            }
        }
        return placements;
    }

    private static int count(String call) {
        int n = 0;
        for (String c : NativeGame.calls) {
            // Only exact matches count, so the call text must include its parentheses.
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannerShowsAtTheBottomReportsItsImpressionAndIsRemoved() throws Exception {
        launch(false);
        int decorHeight = activity.getWindow().getDecorView().getHeight();

        AdsCppManager.showAdPopup();
        run(500);

        WindowManager.LayoutParams banner = popupWith(AdView.class);
        assertNotNull(banner);
        assertEquals(0, banner.x);
        // The banner sits flush at the bottom: y is the decor height less the 50-pixel banner, so
        // a decor 800 high puts it at y 750.
        assertEquals(decorHeight - AdsCppManager.getBannerHeight(), banner.y);
        assertEquals(50, AdsCppManager.getBannerHeight());
        assertEquals(List.of("banner"), events("banner_impression"));

        AdsCppManager.removeAds();
        run(100);
        assertNull(popupWith(AdView.class));
    }

    @Test
    public void nativeBannerTakesTheBannerPlaceWhenRemoteConfigTurnsNativeAdsOn() throws Exception {
        launch(true, "native_ad_banner", "{\"enabled\":1,\"priority\":\"native,regular\"}");

        AdsCppManager.showAdPopup();
        run(500);

        assertNotNull(popupWith(NativeAppInstallAdView.class));
        assertNull(popupWith(AdView.class));
        // With native first in the banner's priority, the native view shows in the banner's place
        // and only a native impression is logged.
        assertEquals(List.of("Native banner"), events("native_impression"));
        assertTrue(events("banner_impression").isEmpty());
    }

    @Test
    public void nativeBannerRefreshReachesTheCurrentActivitysAdsAndEndsAtDestroy() throws Exception {
        String nativeBanner = "{\"enabled\":1,\"priority\":\"native,regular\"}";
        launch(true, "native_ad_banner", nativeBanner);
        AdsCppManager.showAdPopup();
        run(500);
        AdsCppManager.removeAds();
        launch(true, "native_ad_banner", nativeBanner); // the activity again, with new ads
        AdsCppManager.showAdPopup();
        run(500);
        assertNull(popupWith(AdView.class));
        run(60_000); // the refresh gets the same native ad: the regular banner shows for a while
        assertNotNull(popupWith(AdView.class));

        // After destroy, fifteen minutes of looper time log nothing, so the refresh ends with the
        // activity.
        controller.pause().stop().destroy();
        FirebaseAnalytics.getLoggedEvents().clear();
        run(15 * 60_000);
        assertTrue(FirebaseAnalytics.getLoggedEvents().isEmpty());
    }

    @Test
    public void regularBannerStaysBannedWhenOtherNativeConfigsComeAfterTheBanners() throws Exception {
        // The banner config is disabled but lists only native, while the other two native configs
        // keep "regular,native"; the regular banner still does not show.
        launch(true, "native_ad_banner", "{\"enabled\":0,\"priority\":\"native\"}");
        AdsCppManager.showAdPopup();
        run(500);
        assertNull(popupWith(AdView.class));
    }

    @Test
    public void waterfallBannerWithAPriorityOtherThanOneOrTwoIsAdMobs() throws Exception {
        // The value true also reaches preferences through the launch helper, and a banner priority
        // of 3 falls to AdMob's regular AdView.
        launch(false, "enable_water_fall", true, "mediator_banner_priority", 3);
        AdsCppManager.showAdPopup();
        run(500);
        assertNotNull(popupWith(AdView.class));
    }

    @Test
    public void interstitialShowsOverThePreLayerAndItsCloseEndsInAdFinished() throws Exception {
        launch(false);

        AdsCppManager.loadFullScreenAdPopup();
        run(100);
        AdsCppManager.showFullScreenAdPopup();
        // Running a single task only opens the ad, so the pre-layer's progress bar can be seen
        // before the close.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the ad opens
        assertNotNull(popupWith(ProgressBar.class));
        assertEquals(0, count("callBackAdFinished()"));
        run(500); // and closes
        assertNull(popupWith(ProgressBar.class));
        assertEquals(1, count("callBackAdFinished()"));

        AdsCppManager.loadFullScreenAdPopup();
        run(100);
        // moreGamesClicked also shows the loaded interstitial, giving a second impression and a
        // second finish callback.
        AdsCppManager.moreGamesClicked();
        run(3000);
        assertEquals(List.of("interstitial", "interstitial"), events("interstitial_impression"));
        assertEquals(2, count("callBackAdFinished()"));
    }

    @Test
    public void preLayerStaysHiddenWhenRemoteConfigTurnsItOff() throws Exception {
        launch(false, "use_pre_interstitial_layer", false);

        AdsCppManager.loadFullScreenAdPopup();
        run(100);
        AdsCppManager.showFullScreenAdPopup();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // With the layer off, no progress bar shows, yet the ad is still shown and finishes.
        assertNull(popupWith(ProgressBar.class));
        run(500);
        assertEquals(List.of("interstitial"), events("interstitial_impression"));
        assertEquals(1, count("callBackAdFinished()"));
    }

    @Test
    public void noAdLoadedPremiumOrCrossPromotionEndInAdFinishedWithoutAShow() throws Exception {
        launch(false);

        // Nothing is loaded, so the game gets only its finish callback.
        AdsCppManager.showFullScreenAdPopup();
        run(500);
        assertEquals(1, count("callBackAdFinished()"));

        AdsCppManager.loadFullScreenAdPopup();
        run(100);
        // Even with an ad loaded, a premium player gets only the callback.
        AdsCppManager.updateIsPremium(true);
        AdsCppManager.showFullScreenAdPopup();
        run(500);
        assertEquals(2, count("callBackAdFinished()"));

        AdsCppManager.updateIsPremium(false);
        // An open cross-promotion also ends moreGamesClicked with the callback alone, and none of
        // the three cases logs an impression.
        CrossPromotion.isCPOpened = true;
        AdsCppManager.moreGamesClicked();
        run(500);
        assertEquals(3, count("callBackAdFinished()"));
        assertTrue(events("interstitial_impression").isEmpty());
    }

    @Test
    public void resumeShowsTheInactiveInterstitialOnlyAfterAPauseLongerThanTheCoolDown() throws Exception {
        launch(false, "inactive_interstitial_cool_down", 3);

        controller.pause().resume(); // also loads the interstitial
        run(500);
        // This pause is shorter than the 3-second cool down, so nothing shows.
        assertTrue(events("interstitial_impression").isEmpty());

        // Four seconds is more than the 3-second cool down.
        controller.pause();
        Thread.sleep(4000); // the pause is timed with the wall clock
        controller.resume();
        run(500);
        assertEquals(List.of("interstitial"), events("interstitial_impression"));
        assertEquals(1, count("callBackAdFinished()"));
    }

    @Test
    public void specialPlacementBannersDoNothingWhileAppConfigLeavesThemOff() throws Exception {
        launch(false, "use_special_banners_placements_map", true);

        // Remote config turns the MAP placement on, but with AppConfig's flag off neither call
        // makes a banner.
        AdsCppManager.createSpecificBanner("MAP", 160, 100, 320, 50);
        AdsCppManager.changeVisibiltyToSpecificBanner("MAP", true);
        run(500);
        assertNull(popupWith(AdView.class));
    }

    @Test
    public void specialPlacementBannerShowsAtItsComputedPositionAndHides() throws Exception {
        AppConfig.ENABLE_BANNER_SPECIAL_PLACEMENTS = true;
        launch(false, "use_special_banners_placements_map", true);
        int decorHeight = activity.getWindow().getDecorView().getHeight();

        AdsCppManager.changeVisibiltyToSpecificBanner("MAP", true); // not created yet: nothing to show
        AdsCppManager.createSpecificBanner("MAP", 200, 100, 320, 50);
        AdsCppManager.changeVisibiltyToSpecificBanner("MAP", true);
        run(500);
        WindowManager.LayoutParams banner = popupWith(AdView.class);
        assertNotNull(banner);
        // x is the given 200 less half the 320 width: 200 - 160 = 40.
        assertEquals(200 - 160, banner.x);
        // y is the decor height less the given 100 and half the 50 height, so a decor 800 high
        // gives 675.
        assertEquals(decorHeight - 100 - 25, banner.y);

        // Hiding removes the banner's popup window.
        AdsCppManager.changeVisibiltyToSpecificBanner("MAP", false);
        run(100);
        assertNull(popupWith(AdView.class));
    }
}
