/*
 * Tests local notifications end to end. ScheduleNotification sets an alarm at the given delay, and
 * firing that alarm posts a notification on the app's channel. The notification's content intent
 * opens the game activity, which then reports that it was opened from a notification and which
 * welcome-back gift it carries. Clearing is checked by id range, for everything, and for doing
 * nothing while Play services reports itself missing. Alarms are fired by hand through the
 * Robolectric shadows instead of waiting for them.
 */
package bubble.shooter.match3fun.outsource.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.android.vending.billing.BillingStandIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps every scheduled alarm, so the tests can read its trigger time and fire it
     * at once.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Fires the next alarm and returns the notification posted under the given id. */
    private Notification fireNextAlarm(int id) {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper delivers the work queued by the fired alarm, so the notification
        // exists when it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(id);
    }

    private static String texts(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void scheduledNotificationIsPostedAndOpensTheGameWithTheWelcomeBackGift() {
        GameHost.launch();
        long now = ShadowSystem.currentTimeMillis();

        Notifications.ScheduleNotification(7, 3, 2, 30, "Gift", "Come back");

        // 3 days, 2 hours and 30 minutes is (72 + 2) * 60 + 30 = 4470 minutes, and 4470 * 60000 =
        // 268,200,000 ms after the time taken before scheduling.
        assertEquals(now + ((3 * 24 + 2) * 60 + 30) * 60000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        Notification notification = fireNextAlarm(7);
        assertEquals(NotificationPublisher.CHANNEL_ID, notification.getChannelId());
        assertEquals("Gift: Come back", texts(notification));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BubbleShooterOriginal.class.getName(), open.getComponent().getClassName());

        GameHost.launch(new BillingStandIn(), open);
        // The from-notification flag is used up by its first read: true once, then false.
        assertTrue(Notifications.getIfFromNotificationOnce());
        assertFalse(Notifications.getIfFromNotificationOnce());
        // Id 7, scheduled 3 days ahead, gives a gift of 3, while id 101 in the next test gives 0.
        assertEquals(3, Notifications.getIsFromWelcomeBackNotification());
    }

    @Test
    public void emptyTextsFallBackToTheDefaultsAndOtherIdsCarryNoGift() {
        GameHost.launch();

        // An empty title and a null text both fall back to the app name and the notification_msg
        // string.
        Notifications.ScheduleNotification(101, 1, 0, 0, "", null);

        Notification notification = fireNextAlarm(101);
        assertEquals(app.getString(R.string.app_name) + ": " + app.getString(R.string.notification_msg), texts(notification));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The default of -1 tells an extra written as 0 apart from one that is absent.
        assertEquals(0, open.getIntExtra(NotificationPublisher.WELCOME_BACK_GIFT, -1));
    }

    @Test
    public void notificationsWithOtherIdsOnTheSameDayAreBothPosted() {
        GameHost.launch();

        Notifications.ScheduleNotification(1, 2, 0, 0, "A", "one");
        Notifications.ScheduleNotification(2, 2, 0, 0, "B", "two");

        // Same trigger time but different ids gives two separate alarms, and the second does not
        // replace the first.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A: one", texts(shadowOf(manager).getNotification(1)));
        assertEquals("B: two", texts(shadowOf(manager).getNotification(2)));
    }

    @Test
    public void clearNotificationsCancelsTheTypesIdRangeAndClearAllCancelsEverything() {
        GameHost.launch();
        ShadowNotificationManager posted = shadowOf(manager);
        for (int id : new int[] {99, 100, 101, 102, 200}) {
            manager.notify(id, new Notification());
        }
        try {
            // While Play services is reported missing, neither clear call removes anything. The
            // finally block restores SUCCESS so that a failed assertion cannot leave later tests
            // without services.
            GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
            Notifications.ClearNotifications(1, 2);
            Notifications.ClearAllNotifications();
            assertEquals(5, posted.size());
        } finally {
            GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        }

        // Of the five posted ids, only 100 and 101 are removed for these arguments, and 99, 102
        // and 200 stay.
        Notifications.ClearNotifications(1, 2);
        assertNull(posted.getNotification(100));
        assertNull(posted.getNotification(101));
        assertEquals(3, posted.size());

        // Clearing everything also removes notifications posted straight to the manager rather
        // than through Notifications.
        Notifications.ClearAllNotifications();
        assertEquals(0, posted.size());
    }
}
