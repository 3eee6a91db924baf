/*
 * Converts one local_config row between a Cursor and ContentValues, on top of the synced base
 * columns. The row holds a colour scheme, font size, charset, start-up snippet, shell path and
 * shell_argc string. A config built from values starts as to-send with no ids. Read from a cursor,
 * each NULL or missing column becomes null, so every setting can be unset.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableDBModel;

/**
 * A row of the local_config table (a local shell's settings); the start-up snippet id is a local
 * _id (nullable).
 */
public class LocalConfigDBModel extends SyncableDBModel {
    private String mColorScheme;
    /**
     * Boxed Integer, so a missing font size is null, not 0.
     */
    private Integer mFontSize;
    private String mCharset;
    /**
     * A nullable reference; null means no start-up snippet.
     */
    private Long mStartupSnippetId;
    private String mShellPath;
    /**
     * Kept as one string. It is stored and returned as is, with no splitting or counting here.
     */
    private String mShellArgc;

    public LocalConfigDBModel(String colorScheme, Integer fontSize, String charset, Long startupSnippetId,
                              String shellPath, String shellArgc) {
        mColorScheme = colorScheme;
        mFontSize = fontSize;
        mCharset = charset;
        mStartupSnippetId = startupSnippetId;
        mShellPath = shellPath;
        mShellArgc = shellArgc;
    }

    public LocalConfigDBModel(Cursor cursor) {
        super(cursor);
        mColorScheme = getString(cursor, "color_scheme");
        mFontSize = getInteger(cursor, "font_size");
        mCharset = getString(cursor, "charset");
        // Read with getLong, so a NULL column gives null rather than 0.
        mStartupSnippetId = getLong(cursor, "startup_snippet_id");
        mShellPath = getString(cursor, "shell_path");
        mShellArgc = getString(cursor, "shell_argc");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("color_scheme", mColorScheme);
        values.put("font_size", mFontSize);
        values.put("charset", mCharset);
        values.put("startup_snippet_id", mStartupSnippetId);
        values.put("shell_path", mShellPath);
        // The shell_argc column is written with the same name it was read with, keeping the round
        // trip whole.
        values.put("shell_argc", mShellArgc);
        return values;
    }

    public String getColorScheme() {
        return mColorScheme;
    }

    public Integer getFontSize() {
        return mFontSize;
    }

    public String getCharset() {
        return mCharset;
    }

    public Long getStartupSnippetId() {
        return mStartupSnippetId;
    }

    public String getShellPath() {
        return mShellPath;
    }

    public String getShellArgc() {
        return mShellArgc;
    }
}
