// Working replacement (stubs/) for Firebase Remote Config: a fetch reads the JSON object file named
// by the system property stubs.remoteConfigFile (no such file: the fetch task fails); defaults come
// from setDefaults. Serves the old fetch/activateFetched and the new fetchAndActivate calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    private Map<String, String> mFetched;
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(mSettings);
    }

    /** Replaces the defaults; each value is kept as its string form. */
    public synchronized void setDefaults(Map<String, Object> defaults) {
        mDefaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            mDefaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Every fetch reads the file again, so the cache expiration has no effect here. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        try {
            mFetched = readFetchedValues();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the last fetched values active; false when nothing was fetched since. */
    public synchronized boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    /** Result: whether the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        try {
            Map<String, String> values = readFetchedValues();
            boolean updated = !values.equals(mActive);
            mActive = values;
            mFetched = null;
            return Tasks.forResult(updated);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Active values over defaults. */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> merged = new HashMap<>(mDefaults);
        merged.putAll(mActive);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    /** The active value, else the default, else "". */
    public synchronized String getString(String key) {
        String value = mActive.get(key);
        if (value == null) {
            value = mDefaults.get(key);
        }
        return value == null ? "" : value;
    }

    /** The value as a long; 0 when missing or not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Map<String, String> readFetchedValues() throws Exception {
        String path = System.getProperty("stubs.remoteConfigFile");
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException("Remote config fetch failed: stubs.remoteConfigFile is not set");
        }
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(text);
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            values.put(key, value == JSONObject.NULL ? "" : String.valueOf(value));
        }
        return values;
    }
}
