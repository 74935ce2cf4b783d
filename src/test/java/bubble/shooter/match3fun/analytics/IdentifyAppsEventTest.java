/*
 * Tests that the installed-apps check reports to the native game which listed packages are
 * installed.
 */
package bubble.shooter.match3fun.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import java.util.List;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentifyAppsEventTest {
    @Test
    public void reportsTheListedAppsFound() {
        BubbleShooterOriginal activity = GameHost.launch().get();
        // Clears native calls recorded during launch, so only the two checks below are compared.
        NativeGame.calls.clear();
        // No test packages are installed yet, so the native callback gets an empty list.
        IdentifyAppsEvent.CheckInstalledApps(activity);
        for (String name : new String[] {"com.ebay.mobile", "org.unlisted.app", "com.trivago"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        IdentifyAppsEvent.CheckInstalledApps(activity);
        // After three packages are installed, the second report holds two numbers; the unlisted
        // package adds none.
        assertEquals(List.of("callBackIdentifyAppsEvent(())", "callBackIdentifyAppsEvent((2, 7))"), NativeGame.calls);
    }
}
