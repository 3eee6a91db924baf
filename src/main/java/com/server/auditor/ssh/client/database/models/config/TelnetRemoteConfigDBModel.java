/*
 * Converts one telnet_config row between a Cursor and ContentValues, on top of the synced base
 * columns. The row holds a colour scheme, port, font size, charset, cursor-blink flag and identity
 * reference. Every field is boxed, so each can be null, meaning unset, whether it was built from
 * values or read from a NULL or missing column. toContentValues writes the base columns and then
 * these six, and it writes nulls too.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableDBModel;

/**
 * A row of the telnet_config table; the identity id is a local _id (nullable).
 */
public class TelnetRemoteConfigDBModel extends SyncableDBModel {
    private String mColorScheme;
    /**
     * Boxed Integer, so an unset port stays null.
     */
    private Integer mPort;
    private Integer mFontSize;
    private String mCharset;
    /**
     * Three states when read from a cursor: null, true for 1, and false for any other number.
     */
    private Boolean mIsCursorBlink;
    /**
     * A nullable reference; null means no identity.
     */
    private Long mIdentityId;

    public TelnetRemoteConfigDBModel(String colorScheme, Integer port, Integer fontSize, String charset,
                                     Boolean isCursorBlink, Long identityId) {
        mColorScheme = colorScheme;
        mPort = port;
        mFontSize = fontSize;
        mCharset = charset;
        mIsCursorBlink = isCursorBlink;
        mIdentityId = identityId;
    }

    public TelnetRemoteConfigDBModel(Cursor cursor) {
        super(cursor);
        mColorScheme = getString(cursor, "color_scheme");
        mPort = getInteger(cursor, "port");
        mFontSize = getInteger(cursor, "font_size");
        mCharset = getString(cursor, "charset");
        // Uses the same is_cursor_blink column name as the ssh config.
        mIsCursorBlink = getBoolean(cursor, "is_cursor_blink");
        mIdentityId = getLong(cursor, "identity_id");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("color_scheme", mColorScheme);
        values.put("port", mPort);
        values.put("font_size", mFontSize);
        values.put("charset", mCharset);
        values.put("is_cursor_blink", mIsCursorBlink);
        values.put("identity_id", mIdentityId);
        return values;
    }

    public String getColorScheme() {
        return mColorScheme;
    }

    public Integer getPort() {
        return mPort;
    }

    public Integer getFontSize() {
        return mFontSize;
    }

    public String getCharset() {
        return mCharset;
    }

    /**
     * May return null, so callers need a null check before unboxing.
     */
    public Boolean isIsCursorBlink() {
        return mIsCursorBlink;
    }

    public Long getIdentityId() {
        return mIdentityId;
    }
}
