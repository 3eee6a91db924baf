package com.server.auditor.ssh.client.models.properties;

/**
 * Settings every connection config of a host has: its config's local _id, colour scheme, font
 * size and charset.
 */
public abstract class ConnectionProperties {
    private long mId;
    private String mColorScheme;
    /**
     * Boxed, so it can be null; check before unboxing.
     */
    private Integer mFontSize;
    private String mCharset;

    /**
     * The id is the config's own id, not the host's.
     */
    protected ConnectionProperties(long id, String colorScheme, Integer fontSize, String charset) {
        mId = id;
        mColorScheme = colorScheme;
        mFontSize = fontSize;
        mCharset = charset;
    }

    public long getId() {
        return mId;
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
}
