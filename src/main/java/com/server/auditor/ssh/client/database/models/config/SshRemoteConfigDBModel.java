/*
 * Converts one ssh_config row of about sixteen settings between a Cursor and ContentValues, on top
 * of the synced base columns. Every setting is a boxed type, so each can be null, meaning unset,
 * both when built from values and when its column is NULL or missing. Boolean settings are read by
 * getBoolean, where 1 is true and any other number false. Several column names differ from the
 * field names, so they must be kept in step between the cursor constructor and toContentValues.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.SyncableDBModel;

/**
 * A row of the ssh_config table; identity, proxy and start-up snippet ids are local _ids
 * (nullable), as are unset settings.
 */
public class SshRemoteConfigDBModel extends SyncableDBModel {
    private String mColorScheme;
    private Integer mPort;
    private Integer mFontSize;
    /**
     * Each Boolean setting has three states: null, true and false.
     */
    private Boolean mStrictCheckHostKey;
    private Boolean mUseSshKey;
    /**
     * Boxed, so an unset timeout is null, not 0.
     */
    private Integer mTimeout;
    /**
     * Stored in the is_forward_port column.
     */
    private Boolean mIsPortForwarding;
    /**
     * Stored in the keep_alive_packages column as an Integer that can be null.
     */
    private Integer mKeepAlivePackages;
    private String mCharset;
    private Boolean mIsCursorBlink;
    private Boolean mUseMosh;
    /**
     * Stored in the mosh_server_command column as given, with nothing checked here.
     */
    private String mMoshServerCommand;
    /**
     * Stored in the env_variables column as a single string.
     */
    private String mEnvironmentVariables;
    /**
     * The identity, proxy and start-up snippet are each nullable references; null means none.
     */
    private Long mIdentityId;
    private Long mProxyId;
    private Long mStartupSnippetId;

    public SshRemoteConfigDBModel(String colorScheme, Integer port, Integer fontSize, Boolean strictCheckHostKey,
                                  Boolean useSshKey, Integer timeout, Boolean isPortForwarding, Integer keepAlivePackages,
                                  String charset, Boolean isCursorBlink, Boolean useMosh, String moshServerCommand,
                                  String environmentVariables, Long identityId, Long proxyId, Long startupSnippetId) {
        mColorScheme = colorScheme;
        mPort = port;
        mFontSize = fontSize;
        mStrictCheckHostKey = strictCheckHostKey;
        mUseSshKey = useSshKey;
        mTimeout = timeout;
        mIsPortForwarding = isPortForwarding;
        mKeepAlivePackages = keepAlivePackages;
        mCharset = charset;
        mIsCursorBlink = isCursorBlink;
        mUseMosh = useMosh;
        mMoshServerCommand = moshServerCommand;
        mEnvironmentVariables = environmentVariables;
        mIdentityId = identityId;
        mProxyId = proxyId;
        mStartupSnippetId = startupSnippetId;
    }

    public SshRemoteConfigDBModel(Cursor cursor) {
        super(cursor);
        mColorScheme = getString(cursor, "color_scheme");
        mPort = getInteger(cursor, "port");
        mFontSize = getInteger(cursor, "font_size");
        mStrictCheckHostKey = getBoolean(cursor, "strict_check_host_key");
        mUseSshKey = getBoolean(cursor, "use_ssh_key");
        mTimeout = getInteger(cursor, "timeout");
        // The field is named for port forwarding, but the column is is_forward_port.
        mIsPortForwarding = getBoolean(cursor, "is_forward_port");
        mKeepAlivePackages = getInteger(cursor, "keep_alive_packages");
        mCharset = getString(cursor, "charset");
        mIsCursorBlink = getBoolean(cursor, "is_cursor_blink");
        // The column name is is_use_mosh, not use_mosh.
        mUseMosh = getBoolean(cursor, "is_use_mosh");
        mMoshServerCommand = getString(cursor, "mosh_server_command");
        // The column name is env_variables.
        mEnvironmentVariables = getString(cursor, "env_variables");
        mIdentityId = getLong(cursor, "identity_id");
        mProxyId = getLong(cursor, "proxy_id");
        mStartupSnippetId = getLong(cursor, "startup_snippet_id");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("color_scheme", mColorScheme);
        values.put("port", mPort);
        values.put("font_size", mFontSize);
        // A Boolean is written to SQLite as 1 or 0, which getBoolean reads back as true or false.
        // A null is written as NULL.
        values.put("strict_check_host_key", mStrictCheckHostKey);
        values.put("use_ssh_key", mUseSshKey);
        values.put("timeout", mTimeout);
        // Must use is_forward_port, the same column the constructor reads.
        values.put("is_forward_port", mIsPortForwarding);
        values.put("keep_alive_packages", mKeepAlivePackages);
        values.put("charset", mCharset);
        values.put("is_cursor_blink", mIsCursorBlink);
        values.put("is_use_mosh", mUseMosh);
        values.put("mosh_server_command", mMoshServerCommand);
        values.put("env_variables", mEnvironmentVariables);
        values.put("identity_id", mIdentityId);
        values.put("proxy_id", mProxyId);
        values.put("startup_snippet_id", mStartupSnippetId);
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

    /**
     * May return null. Unboxing the result directly into a boolean would throw when the setting is
     * unset.
     */
    public Boolean isStrictCheckHostKey() {
        return mStrictCheckHostKey;
    }

    public Boolean isUseSshKey() {
        return mUseSshKey;
    }

    public Integer getTimeout() {
        return mTimeout;
    }

    public Boolean isIsPortForwarding() {
        return mIsPortForwarding;
    }

    public Integer getKeepAlivePackages() {
        return mKeepAlivePackages;
    }

    public String getCharset() {
        return mCharset;
    }

    public Boolean isIsCursorBlink() {
        return mIsCursorBlink;
    }

    public Boolean isUseMosh() {
        return mUseMosh;
    }

    public String getMoshServerCommand() {
        return mMoshServerCommand;
    }

    public String getEnvironmentVariables() {
        return mEnvironmentVariables;
    }

    public Long getIdentityId() {
        return mIdentityId;
    }

    public Long getProxyId() {
        return mProxyId;
    }

    public Long getStartupSnippetId() {
        return mStartupSnippetId;
    }
}
