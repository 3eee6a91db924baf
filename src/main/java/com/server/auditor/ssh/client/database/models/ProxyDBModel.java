/*
 * Converts one proxy row, holding a title, address, port and identity reference, between a Cursor
 * and ContentValues, on top of the synced base columns. Values read from a cursor are null where
 * the column is NULL or missing.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the proxy table: a proxy host with its port and the local _id of its identity.
 */
public class ProxyDBModel extends SyncableDBModel {
    private String mTitle;
    private String mAddress;
    /**
     * Boxed Integer, so an unset port stays null rather than becoming 0.
     */
    private Integer mPort;
    private Long mIdentityId;

    public ProxyDBModel(String title, String address, Integer port, Long identityId) {
        mTitle = title;
        mAddress = address;
        mPort = port;
        mIdentityId = identityId;
    }

    public ProxyDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        mAddress = getString(cursor, "address");
        // getInteger reads the column with Cursor.getInt, giving null for NULL.
        mPort = getInteger(cursor, "port");
        mIdentityId = getLong(cursor, "identity_id");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("address", mAddress);
        values.put("port", mPort);
        // A null identity is written as NULL, leaving the proxy unlinked.
        values.put("identity_id", mIdentityId);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    public Integer getPort() {
        return mPort;
    }

    public Long getIdentityId() {
        return mIdentityId;
    }
}
