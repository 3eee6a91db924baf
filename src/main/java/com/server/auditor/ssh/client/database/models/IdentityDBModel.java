/*
 * Converts one identity row between a Cursor and ContentValues, extending the synced base columns.
 * The password crosses the boundary through the base class's secret helpers: it is decrypted when
 * read and encrypted when written, so callers only ever see plain text.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the identity table. The password is held in plain text here and stored encrypted.
 */
public class IdentityDBModel extends SyncableDBModel {
    private String mTitle;
    private String mUsername;
    private String mPassword;
    private Long mSshKeyId;
    /**
     * Primitive, so unlike the other flags it has no unset state.
     */
    private boolean mIsVisible;

    public IdentityDBModel(String title, String username, String password, Long sshKeyId, boolean isVisible) {
        mTitle = title;
        mUsername = username;
        mPassword = password;
        mSshKeyId = sshKeyId;
        mIsVisible = isVisible;
    }

    public IdentityDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        mUsername = getString(cursor, "username");
        // decryptSecret undoes what encryptSecret wrote in toContentValues.
        mPassword = decryptSecret(getString(cursor, "password"));
        mSshKeyId = getLong(cursor, "ssh_key_id");
        // Boolean.TRUE.equals turns a NULL or missing column into false instead of failing when
        // unboxed.
        mIsVisible = Boolean.TRUE.equals(getBoolean(cursor, "is_visible"));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("username", mUsername);
        // The ContentValues carry only the encrypted form, never the plain password held in the
        // field.
        values.put("password", encryptSecret(mPassword));
        values.put("ssh_key_id", mSshKeyId);
        values.put("is_visible", mIsVisible);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public Long getSshKeyId() {
        return mSshKeyId;
    }

    public boolean isVisible() {
        return mIsVisible;
    }
}
