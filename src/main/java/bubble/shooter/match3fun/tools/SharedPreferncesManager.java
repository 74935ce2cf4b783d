/*
 * Wraps one private SharedPreferences file, named from the package name plus
 * ".shared_preferences", in static helpers. init must run before any other method, since they all
 * use sSharedPrefs and it stays null until then. The save methods write through commit or apply,
 * depending on the caller's flag.
 */
package bubble.shooter.match3fun.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferncesManager {

    private static SharedPreferences sSharedPrefs;


    public static final String KEY_LOGGING = "logging_enabled";
    public static final String KEY_GAID = "key_gaid";
    public static final String KEY_CLEARED_NOTIFICATIONS = "key_cn";


    public static void init(Context context) {
        // Only the first call opens the file; later calls keep the existing instance.
        if (sSharedPrefs == null) sSharedPrefs = context.getSharedPreferences(getSharedPreferncesFileName(context), Context.MODE_PRIVATE);
    }

    private static String getSharedPreferncesFileName(Context context) {
        return context.getPackageName().concat(".shared_preferences");
    }

    /**
     * With synchronous true this returns the commit result; otherwise it queues an apply and
     * returns null, so callers must handle a null Boolean.
     */
    public static Boolean saveString(String key, String value, boolean synchronous) {
        if (synchronous) return sSharedPrefs.edit().putString(key, value).commit();
        else sSharedPrefs.edit().putString(key, value).apply();
        return null;
    }

    public static String getString(String key) {
        // A missing key yields null.
        return sSharedPrefs.getString(key, null);
    }

    public static boolean getBoolean(String key) {
        // A missing key yields false.
        return sSharedPrefs.getBoolean(key, false);
    }


    public static void setBoolean(String key, boolean bool) {
        sSharedPrefs.edit().putBoolean(key, bool).apply();
    }


    /**
     * Same contract as saveString: the commit result, or null after apply.
     */
    public static Boolean saveInt(String key, int value, boolean synchronous) {
        if (synchronous)
            return sSharedPrefs.edit().putInt(key, value).commit();
        else
            sSharedPrefs.edit().putInt(key, value).apply();
        return null;
    }

    public static int getInt(String key, int defaultValue) {
        return sSharedPrefs.getInt(key, defaultValue);
    }

    /**
     * The removal is applied asynchronously.
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = sSharedPrefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean containsKey(String key) {
        return sSharedPrefs.contains(key);
    }

    /**
     * Null until init has run.
     */
    public static SharedPreferences getInstance() {
        return sSharedPrefs;
    }
}
