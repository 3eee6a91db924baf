/*
 * Base activity that loads the default shared preferences into a protected field during onCreate,
 * sets the content view through a layout setter subclasses can override, and reports whether any
 * network is connected.
 */
package com.server.auditor.ssh.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: the default preferences, the content layout and a network check.
 */
public class SshBaseFragmentActivity extends AppCompatActivity {

    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so a subclass reading sharedPreferences before its own
        // super.onCreate call sees null.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected void setContentLayout(int layoutResId) {
        setContentView(layoutResId);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When no network is active, getActiveNetworkInfo gives null, which counts as unavailable,
        // the same as a network that exists but is not connected.
        return info != null && info.isConnected();
    }
}
