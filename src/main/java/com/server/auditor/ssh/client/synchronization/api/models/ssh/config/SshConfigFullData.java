/*
 * An ssh config as Gson reads it from a bulk answer. Every field is public and boxed, so each one
 * is null when the server sends null or leaves the key out, and readers must check for null before
 * unboxing. The last three fields refer to other records by their server ids.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** An ssh config as the server sends it; references are server ids. */
public class SshConfigFullData extends BaseFullData {
    @SerializedName("color_scheme") public String mColorScheme;
    @SerializedName("port") public Integer mPort;
    @SerializedName("font_size") public Integer mFontSize;
    /**
     * Boolean flags are boxed, so unset stays distinct from false.
     */
    @SerializedName("strict_host_key_check") public Boolean mStrictHostKeyCheck;
    @SerializedName("use_ssh_key") public Boolean mUseSshKey;
    @SerializedName("timeout") public Integer mTimeout;
    @SerializedName("is_forward_ports") public Boolean mIsForwardPorts;
    @SerializedName("keep_alive_packages") public Integer mKeepAlivePackages;
    @SerializedName("charset") public String mCharset;
    @SerializedName("cursor_blink") public Boolean mCursorBlink;
    @SerializedName("use_mosh") public Boolean mUseMosh;
    @SerializedName("mosh_server_command") public String mMoshServerCommand;
    /**
     * Arrives as one raw string. It is not split into separate variables here.
     */
    @SerializedName("env_variables") public String mEnvVariables;
    /**
     * Null when the config has no identity.
     */
    @SerializedName("identity") public Long mIdentityId;
    @SerializedName("proxycommand") public Long mProxyId;
    /**
     * The server id of the snippet to run at startup, or null when there is none.
     */
    @SerializedName("startup_snippet") public Long mStartupSnippetId;
}
