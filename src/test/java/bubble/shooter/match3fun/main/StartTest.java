package bubble.shooter.match3fun.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bubble.shooter.match3fun.outsource.InAppPurchases;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchCreatesTheActivityAndItsParts() {
        BubbleShooterOriginal activity = GameHost.launch().get();

        assertSame(activity, BubbleShooterOriginal._activity);
        assertTrue(activity.getApplication() instanceof CarnivalApplication);
        assertNotNull(BubbleShooterOriginal.sAdsModule);
        assertNotNull(activity.mActivityContentView);
        assertNotNull(activity.facebook);
        assertNotNull(activity.inapp);
        assertNotNull(BubbleShooterOriginal.mService);
        assertNotNull(InAppPurchases.mHelper);
    }
}
