/*
 * Shared base of the database models. It holds a row's local _id, its server id, its sync status
 * and its update time. It reads these from a Cursor in one constructor and writes them, minus _id,
 * in toContentValues, which each subclass extends with its own columns. It also offers
 * null-tolerant column readers and the encrypt/decode pair used for secret columns. Every column
 * is put into ContentValues even when its value is null, so an update with these values sets such
 * columns to NULL.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.d.StringCryptorImpl;
import com.server.auditor.ssh.client.d.a.StringCryptor;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;

/**
 * Base of the database models: the synced columns _id, id_on_server, status and updated_at, and
 * the reading and writing of a row. New models have status 1 (to send).
 */
public abstract class SyncableDBModel {
    public static final int STATUS_SYNCED = 0;
    public static final int STATUS_TO_SEND = 1;
    public static final int STATUS_DELETED = 2;

    /**
     * One cryptor instance, shared by every model for both directions.
     */
    private static final StringCryptor sCryptor = new StringCryptorImpl();

    /**
     * Stays 0 for a model built from values until setIdInDatabase is called.
     */
    protected long mIdInDatabase;
    protected Long mIdOnServer;
    /**
     * New models start as to-send, as do rows whose status column is NULL or missing.
     */
    protected int mStatus = STATUS_TO_SEND;
    protected String mUpdatedAtTime;

    protected SyncableDBModel() {
    }

    protected SyncableDBModel(Cursor cursor) {
        // The cursor must give a non-NULL _id, because the Long that getLong returns is unboxed
        // into the primitive field.
        mIdInDatabase = getLong(cursor, "_id");
        mIdOnServer = getLong(cursor, "id_on_server");
        Integer status = getInteger(cursor, "status");
        // The null check guards the unboxing. For example, a NULL status becomes 1, to-send.
        mStatus = status == null ? STATUS_TO_SEND : status;
        mUpdatedAtTime = getString(cursor, "updated_at");
    }

    /**
     * The row's columns except _id; subclasses add theirs to this.
     */
    public ContentValues toContentValues() {
        // _id is left out, so these values can be used for an insert, with the database assigning
        // the id, or for an update keyed by _id.
        ContentValues values = new ContentValues();
        values.put("id_on_server", mIdOnServer);
        values.put("status", mStatus);
        values.put("updated_at", mUpdatedAtTime);
        return values;
    }

    public long getIdInDatabase() {
        return mIdInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        mIdInDatabase = idInDatabase;
    }

    public Long getIdOnServer() {
        return mIdOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        mIdOnServer = idOnServer;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getUpdatedAtTime() {
        return mUpdatedAtTime;
    }

    public void setUpdatedAtTime(String updatedAtTime) {
        mUpdatedAtTime = updatedAtTime;
    }

    /** Column readers: a NULL value or a column the cursor lacks gives null. */
    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for an unknown column, and that is checked before isNull is
        // called on it.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    protected static Integer getInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected static Boolean getBoolean(Cursor cursor, String column) {
        Integer value = getInteger(cursor, column);
        // Only 1 maps to true: 0 gives false, and so does 2.
        return value == null ? null : value == 1;
    }

    /** Secrets are stored encode(encrypt(x)) and read back with decrypt(decode(x)). */
    protected static String encryptSecret(String plainText) {
        // The ciphertext is encoded before storing. decryptSecret applies the same two steps in
        // reverse order.
        return FirstLaunchUtils.encode(sCryptor.encrypt(plainText));
    }

    protected static String decryptSecret(String stored) {
        return sCryptor.decrypt(FirstLaunchUtils.decode(stored));
    }
}
