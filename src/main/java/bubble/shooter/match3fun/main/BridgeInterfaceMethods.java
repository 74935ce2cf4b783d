/*
 * Implements BridgeInterfaceHeader by forwarding each call to a shared helper: video ad
 * availability comes from VideoAds, the Firebase instance is built on the activity in
 * BubbleShooterOriginal._activity, and the shared preferences come from SharedPreferncesManager.
 * The ad report methods forward to AppsFlyerAnalytics only while it reports itself enabled. The
 * class holds no state of its own, so any number of instances behave the same.
 */
package bubble.shooter.match3fun.main;

import android.content.SharedPreferences;

import bubble.shooter.match3fun.analytics.AppsFlyerAnalytics;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.monetization.ads.VideoAds;

public class BridgeInterfaceMethods implements BridgeInterfaceHeader {

    public BridgeInterfaceMethods() {
    }

    @Override
    public boolean hasVideoAd() { return VideoAds.canShow();  }


    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {
        // The activity comes from a static field, so this must not be called before that field is
        // assigned; the Firebase library hands back one shared instance per process.
        return FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity);
    }

    @Override
    public void reportEventBannerTap(String contentId) {
        // Each report method checks isEnabled first, so with AppsFlyer switched off the event is
        // dropped rather than kept for later.
        if(AppsFlyerAnalytics.getInstance().isEnabled()) {
            AppsFlyerAnalytics.getInstance().trackEventAppsFlyerBannerTap(contentId);
        }
    }

    @Override
    public void reportEventBannerShown(String contentId) {
        if(AppsFlyerAnalytics.getInstance().isEnabled()){
            AppsFlyerAnalytics.getInstance().trackEventAppsFlyerBannerShow(contentId);
        }
    }

    @Override
    public void reportEventInterstitialShown(String contentId) {
        if(AppsFlyerAnalytics.getInstance().isEnabled()){
            AppsFlyerAnalytics.getInstance().trackEventAppsFlyerInterstitialShow(contentId);
        }
    }

    @Override
    public void reportEventInterstitialTap(String contentId) {
        if(AppsFlyerAnalytics.getInstance().isEnabled()){
            AppsFlyerAnalytics.getInstance().trackEventAppsFlyerInterstitialTap(contentId);
        }
    }

    @Override
    public void reportVideoStarted(String contentId) {
        if(AppsFlyerAnalytics.getInstance().isEnabled()){
            // The video events go through static helpers on AppsFlyerAnalytics rather than
            // instance methods, but the enabled check still goes through the singleton.
            AppsFlyerAnalytics.reportVideoStarted(contentId);
        }
    }

    @Override
    public void reportVideoTap(String contentId) {
        if(AppsFlyerAnalytics.getInstance().isEnabled()){
            AppsFlyerAnalytics.reportVideoTap(contentId);
        }
    }

    @Override
    public void reportVideoEnded(String contentId) {
        if(AppsFlyerAnalytics.getInstance().isEnabled()){
            AppsFlyerAnalytics.reportVideoEnded(contentId);
        }
    }





    @Override
    public SharedPreferences getSharedPreferncesInstance() {
        // Returns the preferences set up by SharedPreferncesManager.init, which
        // CarnivalApplication.onCreate calls at process start.
        return SharedPreferncesManager.getInstance();
    }




}
