/*
 * Binds the identity table to IdentityDBModel; each row read by the shared query methods becomes
 * one model, built from the cursor's current row.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

/**
 * Identities (username, password, key); passwords are stored encrypted.
 */
public class IdentityDBAdapter extends DbAdapterAbstract<IdentityDBModel> {
    /**
     * host_app joins this table through the identity_id of a host's ssh config or telnet config.
     */
    public static final String TABLE = "identity";

    public IdentityDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public IdentityDBModel createItemFromCursor(Cursor cursor) {
        return new IdentityDBModel(cursor);
    }
}
