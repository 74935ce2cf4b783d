/*
 * Turns a scheduled alarm broadcast into a posted system notification. On Android 8.0 and later,
 * onReceive first makes sure the notification channel exists. It takes the title and message from
 * the intent extras, falling back to string resources, and builds the notification with the
 * launcher icon. It attaches a tap action that reopens BubbleShooterOriginal carrying a
 * fromNotification flag and the welcome-back gift day count. The intent's notification id extra
 * decides which posted notification it replaces.
 */
package bubble.shooter.match3fun.outsource.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.nortarix.global_module.Logger;

import java.util.Locale;

public class NotificationPublisher extends BroadcastReceiver
{
    /**
     * Extra keys written by Notifications.getNotificationReceiverIntent and read back here, so
     * both sides must keep the same strings.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION_MSG = "notification-msg";
    public static String NOTIFICATION_TITLE = "notification-title";
    /**
     * Every notification from this receiver is posted to this single channel.
     */
    public static final String CHANNEL_ID = "channel_id";
    /**
     * Extra key for the welcome-back gift day count. It is used both on the scheduled broadcast
     * and on the intent that reopens the game.
     */
    public static final String WELCOME_BACK_GIFT = "welcomeBackGift";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.logmsg("Notifications", "Broadcast received");
        context = context.getApplicationContext();
        if (intent == null)
        {
            Logger.logmsg("Notifications", "context ot intent are null....ABORTING notification");
            return;
        }

        // On Android 8.0 and later a notification posted to a channel that does not exist is not
        // shown, so this must run before notify.
        createNotificationChannelIfNeeded(context);
        String title = getTitleFromIntent(context, intent);
        String msg = getMessageFromIntent(context, intent);
        NotificationCompat.Builder notificationBuilder = getNotificationCompatBuilder(title, msg, context);
        // A missing or unloadable launcher icon resource drops the notification without posting
        // anything.
        if (notificationBuilder == null) { return; }
        Intent resultIntent = getResultActivityIntent(context, intent);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
        // PendingIntent. Each new notification rewrites its extras, which means tapping any posted
        // notification delivers the most recently built welcome-back value.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        Notification notification = notificationBuilder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A missing id extra gives -1. Posting with an id that is already shown replaces that
        // notification instead of adding a second one.
        int id = getIdFromIntent(intent);
        notificationManager.notify(id, notification);
    }

    /**
     * Returns 0 when the gift extra is absent. Notifications only adds this extra for scheduled id
     * 7.
     */
    private static int getWelcomeBackGiftDays(Intent intent)
    {
        Bundle data = intent.getExtras();
        int welcomeBackGiftDays = data.getInt(WELCOME_BACK_GIFT, 0);// defaults to zero when the extra is missing
        Logger.logmsg("welcome back gift", "isFrom notification publisher days number is: " + welcomeBackGiftDays);
        return welcomeBackGiftDays;
    }

    private int getIdFromIntent(Intent intent)
    {
        int id = -1;
        if (intent != null)
        {
            id = intent.getIntExtra(NOTIFICATION_ID, -1);
            Logger.logmsg("Notifications", "Notification id from intent is " + id);
        }

        return id;
    }

    /**
     * Falls back to the app name when the extra is missing or empty. It returns null only for a
     * null intent, which onReceive already rules out.
     */
    private String getTitleFromIntent(Context context, Intent intent)
    {
        String title = null;
        if (intent != null)
        {
            title = intent.getStringExtra(NOTIFICATION_TITLE);
            if (TextUtils.isEmpty(title))
            {
                Logger.logmsg("Notifications", "Notification title from intent is null..switching to default title");
                title = context.getString(R.string.app_name);
            }
            else
            {
                Logger.logmsg("Notifications", "Notification title from intent is " + title);
            }
        }

        return title;
    }

    /**
     * Follows the same fallback pattern as the title, but uses the notification_msg string
     * resource.
     */
    private String getMessageFromIntent(Context context, Intent intent)
    {
        String msg = null;
        if (intent != null)
        {
            msg = intent.getStringExtra(NOTIFICATION_MSG);
            if (TextUtils.isEmpty(msg))
            {
                Logger.logmsg("Notifications", "Notification msg from intent is null..switching to default title");
                msg = context.getString(R.string.notification_msg);
            }
            else
            {
                Logger.logmsg("Notifications", "Notification msg from intent is " + msg);
            }
        }

        return msg;
    }

    /**
     * Builds a MAIN/LAUNCHER intent for the game activity. NEW_TASK is needed because the activity
     * is started from outside an activity context. The extra keys are the same ones
     * Notifications.InitNotificationData reads.
     */
    private static Intent getResultActivityIntent(Context context, Intent intentFromScheduledNotification)
    {
        int welcomeBackGiftDays = getWelcomeBackGiftDays(intentFromScheduledNotification);
        Logger.logmsg("welcome back gift", "isFrom get result activity days from notif: " + welcomeBackGiftDays);
        Intent resultIntent = new Intent(context, BubbleShooterOriginal.class);
        resultIntent.putExtra("fromNotification", true);
        resultIntent.putExtra(WELCOME_BACK_GIFT, welcomeBackGiftDays);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return resultIntent;
    }

    /**
     * Looks up ic_launcher by name among drawables. If the id is 0 or the drawable cannot be
     * loaded, null is returned and no notification is posted. The same resource serves as the
     * small icon and, as a bitmap, the large icon. Auto-cancel removes the notification once
     * tapped.
     */
    private static NotificationCompat.Builder getNotificationCompatBuilder(String title, String msg, Context context)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        int resId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        if(resId == 0){return null;}
        Drawable drawable = context.getResources().getDrawable(resId);
        if(drawable == null){return null;}
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        builder.setLargeIcon(bitmap);
        builder.setSmallIcon(resId);
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Notification channels exist only from API 26, and on older devices the builder's channel id
     * is ignored.
     */
    private static void createNotificationChannelIfNeeded(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Logger.logmsg("Notifications", String.format(Locale.getDefault(), "Android api level is %d or higher creating notification channel", Build.VERSION_CODES.O));

            NotificationManager manager =  context.getApplicationContext().getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = manager.getNotificationChannel(CHANNEL_ID);
            // The channel is created only once and reused afterwards. Editing the name,
            // description or importance here therefore does not change a channel already present
            // on a device.
            if (notificationChannel == null)
            {
                Logger.logmsg("Notifications", "Notification channel is null trying to create");
                CharSequence name = context.getString(R.string.channel_name);
                String description = context.getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description);
                manager.createNotificationChannel(channel);
                Logger.logmsg("Notifications", String.format(Locale.getDefault(), "Notification channel created successfuly with name=%s, description=%s, channel id=%s", manager.getNotificationChannel(CHANNEL_ID).getName(), manager.getNotificationChannel(CHANNEL_ID).getDescription(), CHANNEL_ID));
            }
            else
            {
                Logger.logmsg("Notifications", "Notification channel already exists ");
            }
        }
        else
        {
            Logger.logmsg("Notifications", String.format(Locale.getDefault(), "Scheduling stage - Android api level is below %d, not creating notification channel", Build.VERSION_CODES.O));
        }
    }
}
