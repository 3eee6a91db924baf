package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * The app's shared components, made once per application start.
 */
public class AppComponents {
    private static AppComponents sInstance;

    private final Context mContext;
    private SyncServiceHelper mSyncServiceHelper;

    private AppComponents(Context context) {
        mContext = context;
    }

    static void initialize(Context context) {
        sInstance = new AppComponents(context);
    }

    public static AppComponents getInstance() {
        return sInstance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public synchronized SyncServiceHelper getSyncServiceHelper() {
        if (mSyncServiceHelper == null) {
            mSyncServiceHelper = new SyncServiceHelper(mContext);
        }
        return mSyncServiceHelper;
    }
}
