// Working replacement (stubs/) for Firebase Messaging's RemoteMessage: the push data as strings.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData = new HashMap<>();

    /** The data payload: every string value of the bundle (may be null). */
    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    mData.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return mData;
    }
}
