/*
 * Binds the snippet table to SnippetDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/**
 * Snippets (titled commands).
 */
public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {
    /**
     * Both ssh_config and local_config point here through startup_snippet_id, and host_app reads
     * title and expression from the row it picks.
     */
    public static final String TABLE = "snippet";

    public SnippetDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public SnippetDBModel createItemFromCursor(Cursor cursor) {
        return new SnippetDBModel(cursor);
    }
}
