/*
 * Binds the tag table to TagDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.TagDBModel;

/**
 * Tags.
 */
public class TagDBAdapter extends DbAdapterAbstract<TagDBModel> {
    /**
     * Tags are linked to hosts only through tag_host rows, which hold the local _ids of both.
     */
    public static final String TABLE = "tag";

    public TagDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public TagDBModel createItemFromCursor(Cursor cursor) {
        return new TagDBModel(cursor);
    }
}
