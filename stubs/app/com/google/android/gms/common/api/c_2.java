/*
 * Stand-in for the Google sign-in library's API client (obfuscated name c_2, as the app calls it):
 * in-process, it is connected as soon as it is built, and tells its connection callbacks so on
 * the main thread. It never fails, so the failed listener is never called.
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

public final class c_2 {

    private boolean mConnected;

    private c_2() {
    }

    /** Whether the client is connected. */
    public boolean i() {
        return mConnected;
    }

    /** Connection callbacks: a(cause) when suspended, a(hint) when connected. */
    public interface b_2 {
        void a(int cause);

        void a(Bundle connectionHint);
    }

    /** Failed listener. */
    public interface c_3 {
        void a(ConnectionResult result);
    }

    /** Builder. */
    public static final class a_2 {
        private final List<b_2> mCallbacks = new ArrayList<>();

        public a_2(Context context) {
        }

        /** Adds connection callbacks. */
        public a_2 a(b_2 callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /** Lets the activity manage the connection, with a listener for failures. */
        public a_2 a(Activity activity, c_3 failedListener) {
            return this;
        }

        /** Adds an API. */
        public a_2 a(Api api) {
            return this;
        }

        /** Builds the client, connected. */
        public c_2 b() {
            c_2 client = new c_2();
            client.mConnected = true;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (final b_2 callbacks : mCallbacks) {
                mainHandler.post(() -> callbacks.a((Bundle) null));
            }
            return client;
        }
    }
}
