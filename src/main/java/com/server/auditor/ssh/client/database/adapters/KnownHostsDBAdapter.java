/*
 * Binds the known_hosts table to KnownHostsDBModel for the shared adapter methods; neither host
 * view reads this table.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

/**
 * Known hosts.
 */
public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {
    /**
     * DataProvider checks this name against DatabaseHelper.NAMES on every call made through the
     * adapter.
     */
    public static final String TABLE = "known_hosts";

    public KnownHostsDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public KnownHostsDBModel createItemFromCursor(Cursor cursor) {
        return new KnownHostsDBModel(cursor);
    }
}
