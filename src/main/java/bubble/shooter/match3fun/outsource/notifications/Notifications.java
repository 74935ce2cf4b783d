/*
 * Static helpers the game calls to schedule, clear and query local notifications.
 * ScheduleNotification sets a one-shot AlarmManager alarm whose broadcast goes to
 * NotificationPublisher, which posts the notification. InitNotificationData copies the
 * fromNotification flag and the welcome-back gift days from a given intent into static fields,
 * which the two getters then report.
 */
package bubble.shooter.match3fun.outsource.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.nortarix.global_module.Logger;

import java.util.Locale;

public class Notifications
{
    /**
     * One minute in milliseconds, used alongside AlarmManager's day and hour constants.
     */
    private static final long INTERVAL_MINUTE = 60 * 1000;
    private static boolean isFromNotification = false;
    private static int welcomeBackGiftDays = 0;

    public static void AskPermission()
    {
    }

    /**
     * The delay is measured from now, not as a time of day. Interval 1, hour 2, minute 30 gives
     * 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms.
     */
    public static void ScheduleNotification(int id, int interval, int hour, int minute, String title, String msg)
    {
        Context context = BubbleShooterOriginal._activity.getApplicationContext();
        if (context == null)
        {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Each int is multiplied by a long constant, so the products are computed as long and do
        // not overflow an int.
        long timeToTriggerAfter = interval * AlarmManager.INTERVAL_DAY + (hour * AlarmManager.INTERVAL_HOUR) + (minute * INTERVAL_MINUTE);
        long timeToTrigger = currentTime + timeToTriggerAfter;
        Logger.logmsg("Notifications", String.format(Locale.getDefault(),"Scheduling broadcast notification with id %d to %d hours from now", id, millisToHours(timeToTriggerAfter)));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = getNotificationReceiverIntent(id, context, msg, title);
        //Support for WelcomeBack notification

        if (id == 7)
        {
            // Only for id 7 does the day interval also travel as the welcome-back gift count.
            // NotificationPublisher copies it onto the intent that reopens the game.
            notificationIntent.putExtra(NotificationPublisher.WELCOME_BACK_GIFT, interval);
        }

        // The id doubles as the PendingIntent request code. Scheduling the same id again with
        // FLAG_UPDATE_CURRENT therefore replaces the earlier alarm rather than adding one.
        // RTC_WAKEUP wakes the device at the wall-clock trigger time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToTrigger, PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static Intent getNotificationReceiverIntent(int id, Context context, String msg, String title)
    {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, NotificationPublisher.class);
        notificationIntent.setAction("com.example.helloandroid.alarms");
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_MSG, msg);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TITLE, title);
        return notificationIntent;
    }

    private static int millisToHours(long millis)
    {
        // Integer division truncates, so 95,400,000 ms (26.5 hours) is logged as 26.
        return (int) (millis / 1000 / 60 / 60);
    }

    /**
     * When the intent has no extras, both fields keep their previous values instead of being
     * reset.
     */
    public static void InitNotificationData(Intent intent)
    {
        if (intent.getExtras() != null)
        {
            Bundle data = intent.getExtras();
            isFromNotification = data.getBoolean("fromNotification");
            Logger.logmsg("welcome back gift", isFromNotification ? "isFrom is true" : "isFrom is false");
            welcomeBackGiftDays = data.getInt(NotificationPublisher.WELCOME_BACK_GIFT, 0);// defaults to zero when the extra is missing
            Logger.logmsg("welcome back gift", "isFrom welcome gift days number is: " + welcomeBackGiftDays);
        }
        else
        {
            Logger.logmsg("welcome back gift", "isFrom no extras");
        }
    }

    /**
     * One-shot read: it returns true once after InitNotificationData sets the flag, clearing the
     * flag as it does so.
     */
    public static boolean getIfFromNotificationOnce()
    {
        if (isFromNotification)
        {
            isFromNotification = false;
            return true;
        }
        return false;
    }

    /**
     * Unlike the flag above, this value is not cleared when read.
     */
    public static int getIsFromWelcomeBackNotification()
    {
        return welcomeBackGiftDays;
    }

    public static void ClearAllNotifications()
    {
        if (BubbleShooterOriginal._activity.isGooglePlayServicesAvailable())
        {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(BubbleShooterOriginal._activity.getApplicationContext());
            notificationManager.cancelAll();
        }
    }

    /**
     * Cancels a block of ids that starts at notificationType * 100, spans notificationsAmount ids
     * and excludes the end. Type 3 with amount 5 cancels ids 300 through 304. Nothing is cancelled
     * when Google Play services are unavailable or the amount is zero or negative.
     */
    public static void ClearNotifications(int notificationType, int notificationsAmount)
    {
        Log.i("NotifDebug", "start ClearNotifications");
        Log.i("NotifDebug", "NotificationType" + notificationType);
        if (BubbleShooterOriginal._activity.isGooglePlayServicesAvailable())
        {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(BubbleShooterOriginal._activity.getApplicationContext());

            int firstNotificationID = notificationType * 100;
            int lastNotificationID = notificationsAmount + firstNotificationID;
            Log.i("NotifDebug", "firstNotification" + firstNotificationID);
            Log.i("NotifDebug", "lastNotificationID" + lastNotificationID);
            for (int i = firstNotificationID; i < lastNotificationID; ++i)
            {
                notificationManager.cancel(i);
            }
        }
        Log.i("NotifDebug", "end ClearNotifications");

    }

}
