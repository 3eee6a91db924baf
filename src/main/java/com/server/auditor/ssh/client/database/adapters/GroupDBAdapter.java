/*
 * Binds the groups table to GroupDBModel; the shared adapter code builds every uri from getTable
 * and every item from createItemFromCursor.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/**
 * Host groups.
 */
public class GroupDBAdapter extends DbAdapterAbstract<GroupDBModel> {
    /**
     * Must match an entry of DatabaseHelper.NAMES, or DataProvider rejects every uri built from
     * it.
     */
    public static final String TABLE = "groups";

    public GroupDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public GroupDBModel createItemFromCursor(Cursor cursor) {
        return new GroupDBModel(cursor);
    }
}
