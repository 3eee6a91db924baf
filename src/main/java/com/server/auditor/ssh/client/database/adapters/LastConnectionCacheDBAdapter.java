package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;

/**
 * Connection history downloaded from the server: the same rows as the local history, in its own
 * table.
 */
public class LastConnectionCacheDBAdapter extends LastConnectionDBAdapter {
    public static final String TABLE = "last_connection_cache";

    public LastConnectionCacheDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        // Overriding only the table name sends every inherited query and write to the cache table.
        return TABLE;
    }
}
