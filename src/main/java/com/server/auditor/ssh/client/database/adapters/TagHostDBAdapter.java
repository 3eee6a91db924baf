/*
 * Binds tag_host to TagHostDBModel; each row joins one tag_id to one host_id, and both are local
 * _ids.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.TagHostDBModel;

/**
 * Links between tags and hosts.
 */
public class TagHostDBAdapter extends DbAdapterAbstract<TagHostDBModel> {
    /**
     * The schema sets no unique key on the pair, so adding the same link twice stores two rows.
     */
    public static final String TABLE = "tag_host";

    public TagHostDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public TagHostDBModel createItemFromCursor(Cursor cursor) {
        return new TagHostDBModel(cursor);
    }
}
