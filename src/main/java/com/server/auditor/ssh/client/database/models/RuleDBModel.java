/*
 * Converts one port-forwarding rule row between a Cursor and ContentValues, on top of the synced
 * base columns. The rule holds a title, address, two ports, a type string and the host it belongs
 * to. A rule built from values starts as to-send with no ids.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the pf_rules table: a port-forwarding rule of the host with local _id hostId.
 */
public class RuleDBModel extends SyncableDBModel {
    private String mTitle;
    private String mAddress;
    /**
     * Both ports are boxed Integers, so either can be unset (null) on its own.
     */
    private Integer mRemotePort;
    private Integer mLocalPort;
    /**
     * Stored and returned as an opaque string; no values are checked here.
     */
    private String mType;
    /**
     * Nullable when read, because a NULL host_id column gives null.
     */
    private Long mHostId;

    public RuleDBModel(String title, String address, Integer remotePort, Integer localPort, String type, Long hostId) {
        mTitle = title;
        mAddress = address;
        mRemotePort = remotePort;
        mLocalPort = localPort;
        mType = type;
        mHostId = hostId;
    }

    public RuleDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        mAddress = getString(cursor, "address");
        // Remote and local ports are read from separate columns; swapping the names in only one of
        // the constructor or toContentValues would swap them on a round trip.
        mRemotePort = getInteger(cursor, "remote_port");
        mLocalPort = getInteger(cursor, "local_port");
        mType = getString(cursor, "type");
        mHostId = getLong(cursor, "host_id");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("address", mAddress);
        values.put("remote_port", mRemotePort);
        values.put("local_port", mLocalPort);
        values.put("type", mType);
        values.put("host_id", mHostId);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    public Integer getRemotePort() {
        return mRemotePort;
    }

    public Integer getLocalPort() {
        return mLocalPort;
    }

    public String getType() {
        return mType;
    }

    public Long getHostId() {
        return mHostId;
    }
}
