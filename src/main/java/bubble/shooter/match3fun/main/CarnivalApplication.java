/*
 * Sets up process-wide services when the app starts: multidex in attachBaseContext, then in
 * onCreate the preferences manager, AppsFlyer when it is enabled, and the Java logging flag read
 * from a stored preference.
 */
package bubble.shooter.match3fun.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import bubble.shooter.match3fun.analytics.AppsFlyerAnalytics;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.nortarix.global_module.Logger;

public class CarnivalApplication extends MultiDexApplication {
    private static final String TAG = "CarnivalApplication";


    public CarnivalApplication() {


    }


    // Variables
    public static int GENERAL_TRACKER;

    //Analytics
    public AppsFlyerAnalytics _AppsFlyerAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because the logging check below reads through this manager.
        SharedPreferncesManager.init(this);


        //AppsFlyer initialization
        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        if (_AppsFlyerAnalytics.isEnabled()) {
            _AppsFlyerAnalytics.initSdk(this);
        }

        // The flag is read only here, once per process start, so changing the preference does
        // nothing until this runs again.
        if(SharedPreferncesManager.getBoolean(SharedPreferncesManager.KEY_LOGGING)){
            Logger.setJavaLogFlagEnable(true);
        }
        else {
            Logger.setJavaLogFlagEnable(false);
        }

    }



    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The platform calls attachBaseContext before onCreate, so installing multidex here makes
        // classes in secondary dex files loadable by the time onCreate runs.
        MultiDex.install(this);
    }
}
