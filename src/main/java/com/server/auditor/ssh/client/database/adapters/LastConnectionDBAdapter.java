/*
 * Binds last_connection to LastConnectionDbModel. LastConnectionCacheDBAdapter extends this class
 * and overrides only getTable, so both history tables are parsed by this same
 * createItemFromCursor.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;

/**
 * Local connection history waiting to be sent to the server.
 */
public class LastConnectionDBAdapter extends DbAdapterAbstract<LastConnectionDbModel> {
    /**
     * Both history tables are built from HISTORY_COLUMNS, which is why one model fits both.
     */
    public static final String TABLE = "last_connection";

    public LastConnectionDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public LastConnectionDbModel createItemFromCursor(Cursor cursor) {
        return new LastConnectionDbModel(cursor);
    }
}
