package com.nortarix.crosspromotion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Cross promotion of other games over the game activity. This build bundles no promotions, so no
 * promotion screen ever opens and {@link #isCPOpened} stays false. The game calls
 * {@link #nativeOpened()} just before it opens a screen of its own over the game (ad, store,
 * leaderboard, browser...): the next return to the game comes from that screen, not from outside
 * the app, and the mark is cleared when the game activity resumes.
 */
public class CrossPromotion {
    private static final String TAG = "CrossPromotion";

    /** True while a cross-promotion screen is shown over the game. */
    public static boolean isCPOpened = false;

    private static CrossPromotion sInstance;
    private static boolean sNativeOpened = false;

    private final Activity mActivity;
    private boolean mLoggingEnabled = false;

    private CrossPromotion(Activity activity) {
        mActivity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == mActivity)
                    onGameResumed();
            }

            @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    public static void initCrossPromotion(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity)
            sInstance = new CrossPromotion(activity);
    }

    public static CrossPromotion getInstance() {
        return sInstance;
    }

    public void setJavaLoggingEnabled() {
        mLoggingEnabled = true;
    }

    public static void nativeOpened() {
        sNativeOpened = true;
        log("native screen opened over the game");
    }

    private void onGameResumed() {
        if (sNativeOpened) {
            sNativeOpened = false;
            log("back from a native screen");
        } else {
            log("game resumed, no promotion to show");
        }
    }

    private static void log(String msg) {
        if (sInstance != null && sInstance.mLoggingEnabled)
            Log.d(TAG, msg);
    }
}
