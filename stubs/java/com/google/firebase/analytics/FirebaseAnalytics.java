// Working replacement (stubs/) for Firebase Analytics: logs each event and user property and keeps
// them (getLoggedEvents, getUserProperties) for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final List<LoggedEvent> sEvents = Collections.synchronizedList(new ArrayList<LoggedEvent>());
    private static final Map<String, String> sUserProperties = Collections.synchronizedMap(new HashMap<String, String>());
    private static FirebaseAnalytics sInstance;

    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return params == null ? name : name + " " + params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params == null ? null : new Bundle(params));
        // Any event name is kept here, with none of the length or character checks that Firebase
        // makes.
        sEvents.add(event);
        Log.i(TAG, "logEvent " + event);
    }

    public void setUserProperty(String name, String value) {
        // A null value is stored as null here, whereas Firebase removes the property.
        sUserProperties.put(name, value);
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    /** The live list of logged events, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        return sEvents;
    }

    public static Map<String, String> getUserProperties() {
        return sUserProperties;
    }
}
