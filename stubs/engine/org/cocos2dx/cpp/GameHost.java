// Stand-in (stubs/engine) for the device and the Play Store around the game: binds the billing
// stand-in as the Play Store's billing service and launches the app's activity under Robolectric.
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.android.vending.billing.BillingStandIn;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class GameHost {
    private GameHost() {
    }

    /** Launches the game with an unpaid store and the launcher intent. */
    public static ActivityController<BubbleShooterOriginal> launch() {
        return launch(new BillingStandIn(), new Intent(Intent.ACTION_MAIN));
    }

    public static ActivityController<BubbleShooterOriginal> launch(BillingStandIn billing, Intent intent) {
        BillingStandIn.install(billing);
        // a device has an Android ID (the mediation test menu hashes it); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c9a7e21b4d860");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // a device's connectivity broadcast is sticky, so the game's network receiver learns the state at once
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<BubbleShooterOriginal> controller =
                Robolectric.buildActivity(BubbleShooterOriginal.class, intent).setup();
        // the 7 s timer that creates the ads when remote config is slow
        runLooper(Duration.ofSeconds(8));
        return controller;
    }

    /** Runs the main looper's posted work and its delayed work due within the given time. */
    public static void runLooper(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
