/*
 * Converts one hosts row between a database Cursor and ContentValues, on top of the synced columns
 * that SyncableDBModel handles. A host is built either from field values, which leaves it unsaved
 * with status to-send and no server id, or from a cursor. When read from a cursor, a column that
 * is missing or NULL becomes null. toContentValues takes the base columns first and then adds this
 * model's ten, so the column names here must match those in the cursor constructor for a row to
 * survive a write and reread.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the hosts table; group and config ids are local _ids (nullable).
 */
public class HostDBModel extends SyncableDBModel {
    private String mTitle;
    private String mAddress;
    private String mHostOs;
    private String mIcon;
    /**
     * Three states when read from a cursor: null for a NULL or absent column, true only for the
     * value 1, and false for any other number.
     */
    private Boolean mBackspaceType;
    private String mInteractionDate;
    /**
     * The group and the three config references are nullable, so a host may name none of them.
     */
    private Long mGroupId;
    private Long mSshConfigId;
    private Long mTelnetConfigId;
    private Long mLocalConfigId;

    public HostDBModel(String title, String address, String hostOs, String icon, Boolean backspaceType,
                       String interactionDate, Long groupId, Long sshConfigId, Long telnetConfigId, Long localConfigId) {
        mTitle = title;
        mAddress = address;
        mHostOs = hostOs;
        mIcon = icon;
        mBackspaceType = backspaceType;
        mInteractionDate = interactionDate;
        mGroupId = groupId;
        mSshConfigId = sshConfigId;
        mTelnetConfigId = telnetConfigId;
        mLocalConfigId = localConfigId;
    }

    public HostDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        mAddress = getString(cursor, "address");
        mHostOs = getString(cursor, "host_os");
        mIcon = getString(cursor, "icon");
        mBackspaceType = getBoolean(cursor, "backspace_type");
        mInteractionDate = getString(cursor, "interaction_date");
        mGroupId = getLong(cursor, "group_id");
        mSshConfigId = getLong(cursor, "ssh_config_id");
        mTelnetConfigId = getLong(cursor, "telnet_config_id");
        mLocalConfigId = getLong(cursor, "local_config_id");
    }

    /**
     * Reads a row of the host_api view, whose group and config ids name the referenced records by
     * id_on_server where they have one (local _id otherwise).
     */
    public static HostDBModel getHostDBModelWithExternalReferences(Cursor cursor) {
        // The view's ids are placed in the same fields as local ids, with no conversion. The
        // getters then return whatever the view put in those columns, and toContentValues would
        // write those ids back unchanged.
        return new HostDBModel(cursor);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("address", mAddress);
        values.put("host_os", mHostOs);
        values.put("icon", mIcon);
        // SQLite stores a Boolean from ContentValues as 1 or 0, so true reads back as true through
        // getBoolean. A null is written as NULL.
        values.put("backspace_type", mBackspaceType);
        values.put("interaction_date", mInteractionDate);
        values.put("group_id", mGroupId);
        values.put("ssh_config_id", mSshConfigId);
        values.put("telnet_config_id", mTelnetConfigId);
        values.put("local_config_id", mLocalConfigId);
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

    public Boolean getBackspaceType() {
        return mBackspaceType;
    }

    public String getInteractionDate() {
        return mInteractionDate;
    }

    public Long getGroupId() {
        return mGroupId;
    }

    public Long getSshConfigId() {
        return mSshConfigId;
    }

    public Long getTelnetConfigId() {
        return mTelnetConfigId;
    }

    public Long getLocalConfigId() {
        return mLocalConfigId;
    }
}
