/*
 * Serializable because SyncServiceHelper passes it as the intent's request extra. The constructor
 * reads the sync-identities switch once, so a later change needs a new instance.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.R;

import java.io.Serializable;

/**
 * The account settings pushed to the server, read from the app's preferences.
 */
public class SASettings implements Serializable {
    @SerializedName("use_sync_keys_and_passwords")
    private boolean mSyncIdentities;

    public SASettings(Context context) {
        mSyncIdentities = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_key_sync_identities), false);
    }
}
