/*
 * Checks AdsCppManager's helper calls. Muting sets the Mobile Ads app volume. The mediation test
 * menu registers this device and then launches the test suite with the app's AdMob id. An
 * interstitial shown after loading logs a Firebase impression carrying the game's level, highest
 * level and coin balance, plus an AppsFlyer event. The static game state set for that test is
 * restored after each test.
 */
package com.nortarix.monetization.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.Settings;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsCppManagerToolsTest {

    @Test
    public void setMobileAdsMuteSetsTheAdsVolume() {
        GameHost.launch();
        AdsCppManager.setMobileAdsMute(true);
        // Muted maps to volume 0 and unmuted to full volume 1.
        assertEquals(0f, MobileAds.getAppVolume(), 0f);
        AdsCppManager.setMobileAdsMute(false);
        assertEquals(1f, MobileAds.getAppVolume(), 0f);
    }

    @Test
    public void mediationTestMenuAddsThisDeviceAndLaunchesTheSuite() {
        GameHost.launch();
        // A fixed Android id gives a fixed device hash to compare against.
        Settings.Secure.putString(AdsModule._activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Earlier tests may have recorded devices and launches, so clearing keeps only this call's
        // entries.
        MediationTestSuite.getTestDevices().clear();
        MediationTestSuite.getLaunches().clear();

        AdsCppManager.startAdmobMediationTestMenu();
        // md5 of the Android id, upper case, added in both of its forms
        String device = "6D7E9146FDC6416658B5E148489E7172";
        assertEquals(Arrays.asList(device, device), MediationTestSuite.getTestDevices());
        assertEquals(Arrays.asList(AdsModule._activity.getString(com.nortarix.monetization.R.string.admob_app_id)),
                MediationTestSuite.getLaunches());
    }

    @Test
    public void interstitialEventsReachFirebaseWithTheGameStateAndAppsFlyer() {
        GameHost.launch();
        NativeGame.currentLevel = 17;
        NativeGame.maxLevel = 23;
        NativeGame.coinsBalance = 450;
        FirebaseAnalytics.getLoggedEvents().clear();
        ShadowLog.clear();

        AdsCppManager.loadFullScreenAdPopup();
        // The looper runs between load and show so the ad is ready when shown, and again after the
        // show so its events are logged.
        GameHost.runLooper(Duration.ofSeconds(1));
        AdsCppManager.showFullScreenAdPopup();
        GameHost.runLooper(Duration.ofSeconds(1));

        // Events were cleared beforehand, so the impression is the first one logged.
        FirebaseAnalytics.LoggedEvent event = FirebaseAnalytics.getLoggedEvents().get(0);
        assertEquals("interstitial_impression", event.name);
        Bundle params = event.params;
        assertEquals(17, params.getInt("i_level"));
        assertEquals(23, params.getInt("i_max_level"));
        assertEquals(450, params.getInt("i_balance"));
        assertEquals("interstitial", params.getString("Placment"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("event interstitial_show ")));
    }

    @After
    public void tearDown() {
        NativeGame.currentLevel = 1;
        NativeGame.maxLevel = 1;
        NativeGame.coinsBalance = 0;
    }
}
