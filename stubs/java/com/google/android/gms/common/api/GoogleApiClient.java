// Stand-in (stubs/) for Play services' GoogleApiClient: connect() connects and calls onConnected on
// the main looper, or onConnectionFailed with `connectFailure` while a test sets one.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects with no service behind it: each posted connect succeeds unless the static
 * connectFailure is set, and onConnectionSuspended is never called, unlike Play services, where
 * losing the service connection suspends the client.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Set by tests: every connect fails with this result until it is null again. */
    public static ConnectionResult connectFailure;

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private boolean connecting;
    private int attempt;

    private GoogleApiClient(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final int thisAttempt = ++attempt;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (thisAttempt != attempt || !connecting) {
                    return; // disconnected meanwhile
                }
                connecting = false;
                ConnectionResult failure = connectFailure;
                if (failure != null) {
                    for (OnConnectionFailedListener l : failedListeners) {
                        l.onConnectionFailed(failure);
                    }
                } else {
                    connected = true;
                    for (ConnectionCallbacks c : callbacks) {
                        c.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
        attempt++;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * Ignores the API here, as addScope below ignores the scope; Play services records both
         * for the connection.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
