/*
 * Binds ssh_key to SshKeyDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * SSH keys; private keys and passphrases are stored encrypted.
 */
public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {
    /**
     * Reached from identity.ssh_key_id. host_app renames private_key and passphrase to privateKey
     * and passPhrase, so readers of the view must use those names.
     */
    public static final String TABLE = "ssh_key";

    public SshKeyDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public SshKeyDBModel createItemFromCursor(Cursor cursor) {
        return new SshKeyDBModel(cursor);
    }
}
