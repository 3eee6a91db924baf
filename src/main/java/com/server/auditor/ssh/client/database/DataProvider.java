/*
 * Maps content uris onto SQLite calls against DatabaseHelper's database. Each operation takes the
 * first path segment as the table or view name, checked against DatabaseHelper.NAMES, and any
 * second segment as a row _id. That id is folded into the selection and its arguments, so row uris
 * and table uris share one code path. Reads go through the readable database and writes through
 * the writable one.
 */
package com.server.auditor.ssh.client.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Serves the tables and views of DatabaseHelper as content://AUTHORITY/name and, for one row,
 * content://AUTHORITY/name/_id.
 */
public class DataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.server.auditor.ssh.client.provider";

    /**
     * Set in onCreate, which the platform calls before any query, insert, delete or update reaches
     * this provider.
     */
    private DatabaseHelper mHelper;

    public static Uri getContentUri(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(getName(uri), projection, getSelection(uri, selection),
                getSelectionArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises on a failed insert instead of returning -1, so the returned uri
        // always carries a real row id; for a row uri only the name is used here and its id is
        // ignored.
        long id = mHelper.getWritableDatabase().insertOrThrow(getName(uri), null, values);
        return ContentUris.withAppendedId(getContentUri(getName(uri)), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(getName(uri), getSelection(uri, selection),
                getSelectionArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(getName(uri), values, getSelection(uri, selection),
                getSelectionArgs(uri, selectionArgs));
    }

    private static String getName(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !DatabaseHelper.NAMES.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return segments.get(0);
    }

    private static boolean hasId(Uri uri) {
        // Any segment after the name counts as an id, and ContentUris.parseId reads the last
        // segment.
        return uri.getPathSegments().size() > 1;
    }

    /**
     * A row uri narrows the caller's selection to that _id.
     */
    private static String getSelection(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        // Example: uri hosts/7 with selection "title=?" and args {"a"} gives "_id=? AND (title=?)"
        // and args {"7","a"}. The id goes first so that it matches the order of the placeholders.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
