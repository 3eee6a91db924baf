package com.server.auditor.ssh.client.synchronization;

import android.content.SharedPreferences;

/**
 * Remembers, in preferences, that the tables' last update to the server failed or has to be
 * redone, so that the next bulk request sends every record that is not deleted.
 */
public class SyncStateStorage {
    private static final String TABLE_UPDATE_FAILED = "sync_table_update_failed";

    private final SharedPreferences mPreferences;

    public SyncStateStorage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public void markTableAsUpdateFailed() {
        // apply() writes to disk later, but reads in this process see the flag at once.
        mPreferences.edit().putBoolean(TABLE_UPDATE_FAILED, true).apply();
    }

    /** After a bulk answer was merged: from now on only the records with status 1 are sent. */
    public void markTableAsUpdated() {
        // Removing the key has the same effect as writing false, since false is the default on
        // read.
        mPreferences.edit().remove(TABLE_UPDATE_FAILED).apply();
    }

    public boolean isTableUpdateFailed() {
        return mPreferences.getBoolean(TABLE_UPDATE_FAILED, false);
    }
}
