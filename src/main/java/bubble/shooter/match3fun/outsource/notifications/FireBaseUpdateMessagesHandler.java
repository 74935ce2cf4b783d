/*
 * Decides whether to prompt for an update by comparing the installed version with a "latest
 * version" number. That number arrives either in an FCM data map or in the launch intent's extras.
 * handleUpdate only stores the value in shared preferences. checkForDataReceivedFromFcm later
 * reads it back; if nothing is stored it falls back to the launch intent's update extra and stores
 * that instead. It then either raises the native popup and marks the app as outdated, or deletes
 * the stored value and marks the app as current, which isLatestVerion reports.
 */
package bubble.shooter.match3fun.outsource.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.tools.SharedPreferncesManager;

import com.nortarix.global_module.Logger;

import java.util.Map;

public class FireBaseUpdateMessagesHandler
{
    private static final String KEY_UPDATE = "update";
    private static final String SHOW_UPDATE_POP_BELOW_VERSION_CODE = "show_update_pop_below_version_code";
    /**
     * Starts true and becomes false only in showUpdatePop. It goes back to true in
     * handleIsLatestVersion. It is static and never persisted, so it lasts only for the process.
     */
    private static boolean sIsLatestVersion = true;

    /**
     * Performs no version comparison here. It only saves the value so the next
     * checkForDataReceivedFromFcm call can act on it, and an empty or non-numeric value is saved
     * unchanged.
     */
    static void handleUpdate(Context ctx, Map<String, String> data)
    {
        if (data.containsKey(KEY_UPDATE))
        {
            String updateValue = data.get(KEY_UPDATE);
            Logger.logmsg("ILYNFCM", "Map received on notification payload has key %s. Latest version value is %s", KEY_UPDATE, updateValue);
            // The helper is initialised here with the application context before writing, whereas
            // checkForDataReceivedFromFcm reads it without calling init itself.
            SharedPreferncesManager.init(ctx.getApplicationContext());
            SharedPreferncesManager.saveString(SHOW_UPDATE_POP_BELOW_VERSION_CODE, updateValue, false);
        }
        else
        {
            Logger.logmsg("ILYNFCM", "Map received on notification payload does not contain key %s", KEY_UPDATE);
        }
    }

    /**
     * A stored value always takes precedence. The launch intent of BubbleShooterOriginal._activity
     * is consulted only when nothing is stored, so that static field must already be set before
     * this is called.
     */
    public static void checkForDataReceivedFromFcm()
    {
        String sharedPrefVersionCode = SharedPreferncesManager.getString(SHOW_UPDATE_POP_BELOW_VERSION_CODE);
        if (!TextUtils.isEmpty(sharedPrefVersionCode))
        {
            Logger.logmsg("ILYNFCM", "Sharedprefs has value %s of latest version", sharedPrefVersionCode);
            if (currentVersionIsLowerThanLatest(sharedPrefVersionCode))
            {
                showUpdatePop();
            }
            else
            {
                handleIsLatestVersion(sharedPrefVersionCode);
            }
        }
        else
        {
            Logger.logmsg("ILYNFCM", "Sharedprefs has no value of latest version");
            Intent intent = BubbleShooterOriginal._activity.getIntent();
            if (intent == null)
            {
                Logger.logmsg("ILYNFCM", "Intent received on launcher intent is NULL");
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                if (bundle.containsKey(KEY_UPDATE))
                {
                    Logger.logmsg("ILYNFCM", "Extras received on launcher intent has key %s", KEY_UPDATE);
                    String latestVersion = bundle.getString(KEY_UPDATE);
                    Logger.logmsg("ILYNFCM", "Extras received on launcher intent value for key %s is %s", KEY_UPDATE, latestVersion);

                    if (!TextUtils.isEmpty(latestVersion))
                    {
                        // Saving before comparing means that on a later call the stored-value
                        // branch is taken instead of rereading the intent.
                        SharedPreferncesManager.saveString(SHOW_UPDATE_POP_BELOW_VERSION_CODE, latestVersion, false);
                        if (currentVersionIsLowerThanLatest(latestVersion))
                        {
                            showUpdatePop();
                        }
                        else
                        {
                            handleIsLatestVersion(latestVersion);
                        }
                    }
                    else
                    {
                        Logger.logmsg("ILYNFCM", "Extras received on launcher has no value for key");
                    }
                }
            }
            else
            {
                Logger.logmsg("ILYNFCM", "Extras received on launcher intent is NULL");
            }
        }
    }

    private static void handleIsLatestVersion(String latestVersion)
    {
        // Removing the key makes the next check fall through to the launch intent's extras again.
        SharedPreferncesManager.removeKey(SHOW_UPDATE_POP_BELOW_VERSION_CODE);
        setIsLatestVersion(true);
        Logger.logmsg("ILYNFCM", "Version %s is the latest", latestVersion);
    }

    /**
     * Compares the installed version code, with its first digit dropped, against the given number.
     * A value that does not parse as an int counts as not newer, so no popup appears. Example: an
     * installed code of 1234 gives 234, so "240" returns true and "234" returns false.
     */
    private static boolean currentVersionIsLowerThanLatest(String version)
    {
        int longVersionNumber = getLongVersionNumber();
        Logger.logmsg("ILYNFCM", "Long version number is %d", longVersionNumber);
        int shortVersionNumber = getShortVersionNumberFromLongVersionNumber(longVersionNumber);
        Logger.logmsg("ILYNFCM", "Short version number is %d", shortVersionNumber);
        try
        {
            return shortVersionNumber < Integer.valueOf(version);
        }
        catch (NumberFormatException ex)
        {
            Logger.logmsg("ILYNFCM", "Cannot parse latest version code");
            return false;
        }
    }

    private static int getShortVersionNumberFromLongVersionNumber(int longVersionNumber)
    {
        // Drops the leading character of the decimal form, then parses the rest, so 10057 becomes
        // "0057" and then 57.
        return Integer.valueOf(String.valueOf(longVersionNumber).substring(1));
    }

    private static int getLongVersionNumber()
    {
        try
        {
            // versionCode is the package's integer build number. A failed package lookup yields
            // -1.
            return BubbleShooterOriginal._activity.getPackageManager().getPackageInfo(BubbleShooterOriginal._activity.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return -1;
        }
    }

    private static void showUpdatePop()
    {
        Logger.logmsg("ILYNFCM", "show update popup!!!!");
        setIsLatestVersion(false);
        showUpdatePopUp();
    }

    public static boolean isLatestVerion()
    {
        return sIsLatestVersion;
    }

    private static void setIsLatestVersion(boolean isLatestVersion)
    {
        FireBaseUpdateMessagesHandler.sIsLatestVersion = isLatestVersion;
    }

    /**
     * Implemented in native code through JNI. The Java side only flips the version flag to false
     * before calling it.
     */
    public static native void showUpdatePopUp();
}
