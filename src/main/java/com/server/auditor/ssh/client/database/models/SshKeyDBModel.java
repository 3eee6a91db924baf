/*
 * Converts one ssh_key row between a Cursor and ContentValues, on top of the synced base columns.
 * The passphrase and private key are decrypted when read and encrypted when written, through the
 * base class's secret helpers. The title and public key pass through unchanged.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the ssh_key table. Private key and passphrase are held in plain text here and stored
 * encrypted.
 */
public class SshKeyDBModel extends SyncableDBModel {
    private String mTitle;
    private String mPassphrase;
    private String mPrivateKey;
    private String mPublicKey;

    public SshKeyDBModel(String title, String passphrase, String privateKey, String publicKey) {
        mTitle = title;
        mPassphrase = passphrase;
        mPrivateKey = privateKey;
        mPublicKey = publicKey;
    }

    public SshKeyDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        // The two secret columns are decrypted one at a time. The public key is read as plain
        // text.
        mPassphrase = decryptSecret(getString(cursor, "passphrase"));
        mPrivateKey = decryptSecret(getString(cursor, "private_key"));
        mPublicKey = getString(cursor, "public_key");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        // Only the passphrase and the private key go through encryptSecret.
        values.put("passphrase", encryptSecret(mPassphrase));
        values.put("private_key", encryptSecret(mPrivateKey));
        values.put("public_key", mPublicKey);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPassphrase() {
        return mPassphrase;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public String getPublicKey() {
        return mPublicKey;
    }
}
