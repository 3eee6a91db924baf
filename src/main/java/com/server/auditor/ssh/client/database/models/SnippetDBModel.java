/*
 * Converts one snippet row, a title and an expression string, between a Cursor and ContentValues,
 * on top of the synced base columns.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of the snippet table: a titled command expression.
 */
public class SnippetDBModel extends SyncableDBModel {
    private String mTitle;
    private String mExpression;

    public SnippetDBModel(String title, String expression) {
        mTitle = title;
        mExpression = expression;
    }

    public SnippetDBModel(Cursor cursor) {
        super(cursor);
        mTitle = getString(cursor, "title");
        // The expression is kept as a single string, exactly as the column holds it.
        mExpression = getString(cursor, "expression");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("title", mTitle);
        values.put("expression", mExpression);
        return values;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getExpression() {
        return mExpression;
    }
}
