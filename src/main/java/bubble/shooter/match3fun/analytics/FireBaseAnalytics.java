/*
 * Holds the Firebase Analytics instance for the game activity, set only once initSdk runs;
 * isEnabled returns true because nothing here changes the flag.
 */
package bubble.shooter.match3fun.analytics;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseAnalytics {

    private FirebaseAnalytics firebaseAnalytics;
    private boolean isEnable = true;

    public FireBaseAnalytics(){}

    public void initSdk(BubbleShooterOriginal activity)
    {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public boolean isEnabled()
    {
        return isEnable;
    }

}
