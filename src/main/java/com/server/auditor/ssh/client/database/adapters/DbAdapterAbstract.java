package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.server.auditor.ssh.client.database.DataProvider;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one table's models through the ContentResolver. A selection given as a string
 * is used as written; the adapter's own queries take their values as arguments.
 */
public abstract class DbAdapterAbstract<T extends SyncableDBModel> {
    /**
     * Subclasses reach the provider through this resolver.
     */
    protected ContentResolver mContentResolver;

    public DbAdapterAbstract(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Must return a name in DatabaseHelper.NAMES; any other makes DataProvider throw
     * IllegalArgumentException.
     */
    protected abstract String getTable();

    public abstract T createItemFromCursor(Cursor cursor);

    /**
     * Builds an item from a row whose references name records as the server knows them; tables
     * without such a view read it as a plain row.
     */
    public T createItemFromCursorWithExternalReferences(Cursor cursor) {
        return createItemFromCursor(cursor);
    }

    public Uri getContentUri() {
        return DataProvider.getContentUri(getTable());
    }

    public Uri getViewContentUri(String view) {
        return DataProvider.getContentUri(view);
    }

    public int getItemCount(String selection) {
        // Fetches only _id to count rows. A null cursor counts as 0.
        Cursor cursor = mContentResolver.query(getContentUri(), new String[]{"_id"}, selection, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<T> getItemList(String selection) {
        return query(getContentUri(), selection, null);
    }

    public T getItemByLocalId(long id) {
        // The row uri makes the provider add _id=?, so at most one row matches.
        List<T> items = query(ContentUris.withAppendedId(getContentUri(), id), null, null);
        return items.isEmpty() ? null : items.get(0);
    }

    public T getItemByRemoteId(long idOnServer) {
        // When several rows share an id_on_server, only the first one returned is used.
        List<T> items = query(getContentUri(), "id_on_server=?", new String[]{String.valueOf(idOnServer)});
        return items.isEmpty() ? null : items.get(0);
    }

    public List<T> getItemListWhichNotDeleted() {
        // Keeps rows that are synced or waiting to be sent (status 0 and 1).
        return query(getContentUri(), "status!=?", new String[]{String.valueOf(SyncableDBModel.STATUS_DELETED)});
    }

    /**
     * Server ids of the rows deleted here that the server still has to be told about.
     */
    public List<Long> getDeletedRemoteId() {
        List<Long> ids = new ArrayList<>();
        // Rows never synced have no id_on_server, so the server has nothing to delete and they are
        // left out.
        Cursor cursor = mContentResolver.query(getContentUri(), new String[]{"id_on_server"},
                "status=? AND id_on_server IS NOT NULL",
                new String[]{String.valueOf(SyncableDBModel.STATUS_DELETED)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

    /**
     * Inserts the item and returns its new local _id (also set on the item).
     */
    public long add(T item) {
        // The provider returns the new row's uri; parseId reads its last segment.
        long id = ContentUris.parseId(mContentResolver.insert(getContentUri(), item.toContentValues()));
        item.setIdInDatabase(id);
        return id;
    }

    /**
     * Writes every column of the item into the row with that local _id; returns the rows changed.
     */
    public int editByLocalId(long id, T item) {
        // The item takes the row's id before its values are written, so it matches the row it was
        // saved to.
        item.setIdInDatabase(id);
        return mContentResolver.update(ContentUris.withAppendedId(getContentUri(), id), item.toContentValues(), null, null);
    }

    /**
     * Deletes the rows the selection matches; null deletes them all.
     */
    public int remove(String selection) {
        // No arguments are passed, so the selection must contain no ?.
        return mContentResolver.delete(getContentUri(), selection, null);
    }

    public int removeItemByRemoteId(Long idOnServer) {
        // A null id is bound as the text "null", which matches no row.
        return mContentResolver.delete(getContentUri(), "id_on_server=?", new String[]{String.valueOf(idOnServer)});
    }

    public int removeItemByLocalId(long id) {
        return mContentResolver.delete(ContentUris.withAppendedId(getContentUri(), id), null, null);
    }

    /**
     * Every row is built with createItemFromCursor, never with the external-references variant.
     * The cursor is closed once all rows are read.
     */
    private List<T> query(Uri uri, String selection, String[] selectionArgs) {
        List<T> items = new ArrayList<>();
        Cursor cursor = mContentResolver.query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(createItemFromCursor(cursor));
            }
            cursor.close();
        }
        return items;
    }
}
