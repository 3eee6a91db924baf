/*
 * Converts one connection history entry between a Cursor, a downloaded HistoryApiModel and
 * ContentValues, adding host, title, address, user, connection type, creation time and device to
 * the synced base columns. The same model serves both history tables, so a cursor of either table
 * fills it the same way.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryApiModel;

/**
 * A connection history entry, a row of last_connection (local history) or last_connection_cache
 * (history downloaded from the server). deviceId is the server's id of the device that made it.
 */
public class LastConnectionDbModel extends SyncableDBModel {
    /**
     * Nullable: null for entries built from a HistoryApiModel.
     */
    private Long mHostId;
    private String mTitle;
    private String mAddress;
    private String mUsername;
    private String mConnectionType;
    private String mCreatedAt;
    /**
     * Null until setDeviceId is called on a model built from values, or when the cursor's
     * device_id is NULL or absent.
     */
    private Long mDeviceId;

    public LastConnectionDbModel(Long hostId, String title, String address, String username,
                                 String connectionType, String createdAt) {
        mHostId = hostId;
        mTitle = title;
        mAddress = address;
        mUsername = username;
        mConnectionType = connectionType;
        mCreatedAt = createdAt;
    }

    /** An entry downloaded from the server; it names no local host. */
    public LastConnectionDbModel(HistoryApiModel model) {
        // Passes no device id, so the entry has to be given one with setDeviceId before it carries
        // its device.
        this(null, model.mTitle, model.mAddress, model.mUsername, model.mConnectionType, model.mCreatedAt);
    }

    public LastConnectionDbModel(Cursor cursor) {
        super(cursor);
        mHostId = getLong(cursor, "host_id");
        mTitle = getString(cursor, "title");
        mAddress = getString(cursor, "address");
        mUsername = getString(cursor, "username");
        mConnectionType = getString(cursor, "connection_type");
        mCreatedAt = getString(cursor, "created_at");
        mDeviceId = getLong(cursor, "device_id");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("host_id", mHostId);
        values.put("title", mTitle);
        values.put("address", mAddress);
        values.put("username", mUsername);
        values.put("connection_type", mConnectionType);
        values.put("created_at", mCreatedAt);
        // Written even when null, so saving an entry that has no device id stores NULL in
        // device_id.
        values.put("device_id", mDeviceId);
        return values;
    }

    /** The local _id. */
    public long getId() {
        // Returns the same value as getIdInDatabase.
        return mIdInDatabase;
    }

    public Long getHostId() {
        return mHostId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getConnectionType() {
        return mConnectionType;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public Long getDeviceId() {
        return mDeviceId;
    }

    /**
     * Takes a primitive, so this setter cannot clear the device id back to null.
     */
    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }
}
