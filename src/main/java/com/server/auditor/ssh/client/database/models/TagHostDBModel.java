/*
 * Converts one tag_host link row between a Cursor and ContentValues, on top of the synced base
 * columns. Each row pairs one tag with one host, and the same pair could appear in several rows
 * since nothing here checks for that.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the tag_host table: links a tag to a host by their local _ids.
 */
public class TagHostDBModel extends SyncableDBModel {
    /**
     * Either id may be null when read, if its column is NULL or absent.
     */
    private Long mTagId;
    private Long mHostId;

    public TagHostDBModel(Long tagId, Long hostId) {
        mTagId = tagId;
        mHostId = hostId;
    }

    public TagHostDBModel(Cursor cursor) {
        super(cursor);
        mTagId = getLong(cursor, "tag_id");
        mHostId = getLong(cursor, "host_id");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("tag_id", mTagId);
        values.put("host_id", mHostId);
        return values;
    }

    public Long getTagId() {
        return mTagId;
    }

    public Long getHostId() {
        return mHostId;
    }
}
