/*
 * Robolectric tests of BubbleShooterOriginal's static helpers, called through a static import
 * after GameHost launches the activity. They cover version and ad-unit info, device name, new-user
 * and update checks, country lookup, the saved logging flag, link opening and connectivity reports
 * to the native game. Device state comes from Robolectric shadows of the package manager,
 * telephony, build and connectivity services. NativeGame.calls records what reaches the native
 * side.
 */
package bubble.shooter.match3fun.main;

import static bubble.shooter.match3fun.main.BubbleShooterOriginal.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.appsflyer.AppsFlyerLib;
import com.nortarix.global_module.Logger;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BubbleShooterOriginalTest {
    /**
     * Install and update time, in epoch milliseconds, used by the new-user and update checks.
     */
    private static final long MARCH_10_2020_NOON_UTC = 1583841600000L;
    private static final String WEB_RATE_LINK = "https://play.google.com/store/apps/details?id=bubble.shooter.match3fun";

    private BubbleShooterOriginal activity;

    @Test
    public void appAndDeviceInfo() {
        activity = GameHost.launch().get();
        assertEquals(1023, getCurrentAppVersionCode());
        assertEquals("1.0.23", getCurrentAppVersionName());
        assertTrue(getVersionInfo().contains("Version code : 1023\nVersion name : 1.0.23\npackage name : bubble.shooter.match3fun\n"));
        assertEquals(activity.getString(R.string.admob_interstitial_ad_unit_id), getInterstitialId());
        assertEquals(activity.getString(R.string.admob_banner_ad_unit_id), getBannerId());
        assertEquals(activity.getString(R.string.admob_app_id), getAppId());
        // The helper returns the SDK's own UID for the activity.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), getAppsflyerId());
        assertFalse(isTablet());
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("acme X1");
        // When the model already starts with the manufacturer, the model is returned alone.
        assertEquals("acme X1", getDeviceName());
        ShadowBuild.setModel("Acme X1");
        // The prefix check is case-sensitive: a capitalised model does not start with the
        // lower-case manufacturer, so the manufacturer is added in front.
        assertEquals("acme Acme X1", getDeviceName());

        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Equal install and update times mean a fresh install: new user is true and the update
        // check is false.
        info.firstInstallTime = info.lastUpdateTime = MARCH_10_2020_NOON_UTC;
        assertTrue(getIfNewUser());
        assertFalse(getIfFromUpdateWithDateLimit(12, 3, 2020));
        // Moving the update time one day (86400000 ms) later makes it an update: new user turns
        // false, and the update check is true for the later limit but false for the earlier one.
        info.lastUpdateTime += 86400000L;
        assertFalse(getIfNewUser());
        assertTrue(getIfFromUpdateWithDateLimit(12, 3, 2020));
        assertFalse(getIfFromUpdateWithDateLimit(9, 3, 2020));
    }

    @Test
    @Config(qualifiers = "de-rAT-large")
    public void countryFromSimThenNetworkThenLocale_largeIsATablet() {
        activity = GameHost.launch().get();
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimCountryIso("ch");
        shadowOf(tm).setNetworkCountryIso("fr");
        // The SIM country wins over the network country and is upper-cased.
        assertEquals("CH", getUserCountry());
        shadowOf(tm).setSimCountryIso("");
        // An empty SIM country falls back to the network country.
        assertEquals("FR", getUserCountry());
        // For CDMA phones the network country is skipped, so the locale's region is returned.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("AT", getUserCountry());
        assertTrue(isTablet());
    }

    @Test
    public void javaLogFlagIsSavedAndFollowedAtTheNextStart() {
        activity = GameHost.launch().get();
        for (boolean on : new boolean[] {true, false}) {
            setJavaLogFlagEnable(on);
            assertEquals(on, SharedPreferncesManager.getBoolean("logging_enabled"));
            // Setting Logger the other way lets the assertion prove that the restart read the
            // saved preference.
            Logger.setJavaLogFlagEnable(!on);
            // Running Application.onCreate again acts as the next start.
            activity.getApplication().onCreate(); // the next start
            assertEquals(on, Logger.isLoggingEnabled());
        }
    }

    @Test
    public void linksOpenTheirPages() {
        activity = GameHost.launch().get();
        rateUsClicked();
        assertEquals("market://details?id=bubble.shooter.match3fun", nextStartedLink());
        privacyAndPolicyClicked();
        assertEquals("http://www.studio.example/privacy-policy/", nextStartedLink());
        termsAndConditionsClicked();
        assertEquals("https://www.studio.example/terms-and-conditions/", nextStartedLink());

        // no store app: the market link resolves nowhere, so the web page opens
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "web.browser";
        // Only the web intent gets an activity that resolves it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_RATE_LINK)), browser);
        rateUsClicked();
        assertEquals(WEB_RATE_LINK, nextStartedLink());
    }

    @Test
    public void connectivityBroadcastsReachTheGame() {
        activity = GameHost.launch().get();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NativeGame.calls.clear();
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(HasInternetConnection());
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(HasInternetConnection());
        // Going connected and then disconnected each sends one native call, in that order.
        assertEquals(List.of("notifyNetWorkConnected()", "notifyNetWorkDisConnected()"), NativeGame.calls);
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // Runs the main looper so the registered receiver handles the broadcast before the test
        // asserts.
        GameHost.runLooper(Duration.ofSeconds(1));
    }

    private String nextStartedLink() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Links are started for result with request code 100 as a view action.
        assertEquals(100, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        return started.intent.getDataString();
    }
}
