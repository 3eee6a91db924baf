/*
 * Converts one tag row, just a title, between a Cursor and ContentValues, on top of the synced
 * base columns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the tag table.
 */
public class TagDBModel extends SyncableDBModel {
    private String mTitle;

    public TagDBModel(String title) {
        mTitle = title;
    }

    public TagDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        // Base columns first, then the title.
        values.put("title", mTitle);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }
}
