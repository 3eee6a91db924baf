/*
 * Stand-in for the Google sign-in library's API client: in-process, it is connected as soon as it
 * is built, and tells its connection callbacks so on the main thread. It never fails, so the
 * failed listener is never called.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    private boolean mConnected;

    private GoogleApiClient() {
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface ConnectionCallbacks {
        void onConnectionSuspended(int cause);

        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /** Lets the activity manage the connection, with a listener for failures. */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener failedListener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /** Builds the client, connected. */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            // Connected at once, unlike the library, which connects only on connect() or through
            // enableAutoManage.
            client.mConnected = true;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (final ConnectionCallbacks callbacks : mCallbacks) {
                mainHandler.post(() -> callbacks.onConnected(null));
            }
            return client;
        }
    }
}
