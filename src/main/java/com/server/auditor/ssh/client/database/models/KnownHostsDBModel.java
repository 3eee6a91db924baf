/*
 * Converts one known_hosts row, holding a title, address, OS and icon, between a Cursor and
 * ContentValues, on top of the synced base columns. A model built from values starts as to-send
 * with no ids. A model read from a cursor takes each missing or NULL column as null.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the known_hosts table, with the fields its sync payload carries.
 */
public class KnownHostsDBModel extends SyncableDBModel {
    private String mTitle;
    private String mAddress;
    private String mHostOs;
    private String mIcon;

    public KnownHostsDBModel(String title, String address, String hostOs, String icon) {
        mTitle = title;
        mAddress = address;
        mHostOs = hostOs;
        mIcon = icon;
    }

    public KnownHostsDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        mAddress = getString(cursor, "address");
        mHostOs = getString(cursor, "host_os");
        mIcon = getString(cursor, "icon");
    }

    @Override
    public ContentValues toContentValues() {
        // Base columns first, then this table's four. The names must match the cursor constructor
        // for a round trip.
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("address", mAddress);
        values.put("host_os", mHostOs);
        values.put("icon", mIcon);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getHostOs() {
        return mHostOs;
    }

    public String getIcon() {
        return mIcon;
    }
}
