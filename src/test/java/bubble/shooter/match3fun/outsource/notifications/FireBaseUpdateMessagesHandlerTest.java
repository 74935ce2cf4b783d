/*
 * Checks how an update version, sent as an "update" extra either in a Firebase messaging push or
 * in the game's launch intent, is saved under one preference key and then compared with the app's
 * short version when the game starts. A saved version above 23 makes the start call the native
 * showUpdatePopUp and leaves isLatestVerion false. A version of 23, or one that is not a number,
 * shows nothing, leaves no saved value and keeps isLatestVerion true. Each test begins with the
 * key removed.
 */
package bubble.shooter.match3fun.outsource.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.android.vending.billing.BillingStandIn;

import org.cocos2dx.cpp.GameHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's versionCode is 1023: short version 23. */
@RunWith(RobolectricTestRunner.class)
public class FireBaseUpdateMessagesHandlerTest {
    private static final String SAVED = "show_update_pop_below_version_code";

    @Before
    public void clearSavedUpdate() {
        // Without this, a version saved by one test would still be there and would show the popup
        // in the next test.
        SharedPreferncesManager.removeKey(SAVED);
    }

    private static void push(String key, String value) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, value);
        // The service is created and given the push as a start command with flags 0 and start id
        // 1, so the message goes through the service's own handling.
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Starts the game with the given launch intent and tells whether it showed the update popup. */
    private static boolean startShowsPopup(Intent intent) {
        // Recorded native calls are cleared first, so the check sees only calls made during this
        // launch.
        NativeGame.calls.clear();
        GameHost.launch(new BillingStandIn(), intent);
        return NativeGame.called("showUpdatePopUp");
    }

    @Test
    public void pushedNewerVersionIsSavedAndShowsTheUpdatePopupAtTheNextStart() {
        push("update", "30");
        assertEquals("30", SharedPreferncesManager.getString(SAVED));

        assertTrue(startShowsPopup(new Intent(Intent.ACTION_MAIN)));
        assertFalse(FireBaseUpdateMessagesHandler.isLatestVerion());
        assertEquals("30", SharedPreferncesManager.getString(SAVED));
    }

    @Test
    public void launchExtraCurrentOrUnreadableVersionAndPushWithoutUpdate() {
        push("campaign", "30");
        assertNull(SharedPreferncesManager.getString(SAVED));

        assertTrue(startShowsPopup(new Intent(Intent.ACTION_MAIN).putExtra("update", "24")));
        assertEquals("24", SharedPreferncesManager.getString(SAVED));
        assertFalse(FireBaseUpdateMessagesHandler.isLatestVerion());

        // 23 is not newer than the app's own 23, so by the end of the next start nothing is saved
        // and no popup shows.
        push("update", "23");
        assertFalse(startShowsPopup(new Intent(Intent.ACTION_MAIN)));
        assertNull(SharedPreferncesManager.getString(SAVED));
        assertTrue(FireBaseUpdateMessagesHandler.isLatestVerion());

        assertFalse(startShowsPopup(new Intent(Intent.ACTION_MAIN).putExtra("update", "v2")));
        assertNull(SharedPreferncesManager.getString(SAVED));
        assertTrue(FireBaseUpdateMessagesHandler.isLatestVerion());
    }
}
