/*
 * Carries one group's title, parent group and config references between a cursor row and
 * ContentValues. The base class handles the shared sync columns, and this class adds its own four
 * columns by name.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the groups table; parent group and config ids are local _ids (nullable).
 */
public class GroupDBModel extends SyncableDBModel {
    private String mTitle;
    private Long mParentGroupId;
    private Long mSshConfigId;
    private Long mTelnetConfigId;

    public GroupDBModel(String title, Long parentGroupId, Long sshConfigId, Long telnetConfigId) {
        mTitle = title;
        mParentGroupId = parentGroupId;
        mSshConfigId = sshConfigId;
        mTelnetConfigId = telnetConfigId;
    }

    /**
     * Columns are looked up by name, so the cursor must come from the groups table or from a
     * projection that keeps these column names.
     */
    public GroupDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        mParentGroupId = getLong(cursor, "parent_group_id");
        mSshConfigId = getLong(cursor, "ssh_config_id");
        mTelnetConfigId = getLong(cursor, "telnet_config_id");
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the base class's values so the sync columns are written along with the
        // group's own. A null id is stored as SQL NULL, so an update clears that reference.
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("parent_group_id", mParentGroupId);
        values.put("ssh_config_id", mSshConfigId);
        values.put("telnet_config_id", mTelnetConfigId);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public Long getParentGroupId() {
        return mParentGroupId;
    }

    public Long getSshConfigId() {
        return mSshConfigId;
    }

    public Long getTelnetConfigId() {
        return mTelnetConfigId;
    }
}
