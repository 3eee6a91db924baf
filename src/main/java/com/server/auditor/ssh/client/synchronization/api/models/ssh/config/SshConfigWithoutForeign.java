/*
 * Abstract base holding the settings shared by every SSH config payload: each field maps to a JSON
 * key for Gson and has a slot in a fixed Parcel layout. Subclasses call super first in both their
 * Parcel constructor and writeToParcel and then add their own fields after this layout. The value
 * constructor lowercases a non-empty color scheme and turns a null charset into an empty string.
 * It stores the other values as given, nulls included.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class SshConfigWithoutForeign implements Parcelable{
    @Expose
    @SerializedName("color_scheme")
    private String mColorScheme;
    @Expose
    @SerializedName("charset")
    private String mCharset;
    @Expose
    @SerializedName("port")
    private Integer mPort;
    @Expose
    @SerializedName("font_size")
    private Integer mFontSize;
    @Expose
    @SerializedName("strict_host_key_check")
    private Boolean mStrictHostKeyCheck;
    @Expose
    @SerializedName("use_ssh_key")
    private Boolean mUseSshKey;
    @Expose
    @SerializedName("timeout")
    private Integer mTimeout;
    @Expose
    @SerializedName("is_forward_ports")
    private Boolean mIsForwardPorts;
    @Expose
    @SerializedName("keep_alive_packages")
    private Integer mKeepAlivePackages;
    @Expose
    @SerializedName("cursor_blink")
    private Boolean mCursorBlink;
    @Expose
    @SerializedName("use_mosh")
    private Boolean mIsUseMosh;
    @Expose
    @SerializedName("mosh_server_command")
    private String mMoshServerCommand;
    @Expose
    @SerializedName("env_variables")
    private String mEnvVariables;

    /**
     * All fields stay null here, including charset, which the value constructor never leaves null.
     */
    public SshConfigWithoutForeign(){}

    /**
     * Must match writeToParcel exactly: color scheme and charset, then the nine wrapper values,
     * then the mosh command and env variables. readValue keeps nulls in the wrapper fields.
     */
    protected SshConfigWithoutForeign(Parcel in) {
        mColorScheme = in.readString();
        mCharset = in.readString();
        // readValue returns Object; the cast holds because writeToParcel wrote an Integer or null
        // in this slot.
        mPort = (Integer) in.readValue(Integer.class.getClassLoader());
        mFontSize = (Integer) in.readValue(Integer.class.getClassLoader());
        mStrictHostKeyCheck = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mUseSshKey = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mTimeout = (Integer) in.readValue(Integer.class.getClassLoader());
        mIsForwardPorts = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mKeepAlivePackages = (Integer) in.readValue(Integer.class.getClassLoader());
        mCursorBlink = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mIsUseMosh = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mMoshServerCommand = in.readString();
        mEnvVariables = in.readString();
    }

    public SshConfigWithoutForeign(String colorScheme, Integer port, Integer fontSize, Boolean strictHostKeyCheck, Boolean useSshKey,
                                   Integer timeout, Boolean isForwardPorts, Integer keepAlivePackages, String charset,
                                   Boolean cursorBlink, Boolean isUseMosh, String moshServerCommand, String envVariables) {

        mColorScheme = colorScheme;
        // TextUtils.isEmpty is true for both null and "", so only real text is lowercased;
        // "Monokai" becomes "monokai".
        if (!TextUtils.isEmpty(mColorScheme)) {
            mColorScheme = mColorScheme.toLowerCase();
        }
        mPort = port;
        mFontSize = fontSize;
        mStrictHostKeyCheck = strictHostKeyCheck;
        mUseSshKey = useSshKey;
        mTimeout = timeout;
        mIsForwardPorts = isForwardPorts;
        mKeepAlivePackages = keepAlivePackages;
        // A null charset becomes "", so getCharset returns non-null for objects built by this
        // constructor.
        mCharset = charset == null ? "" : charset;
        mCursorBlink = cursorBlink;
        mIsUseMosh = isUseMosh;
        mMoshServerCommand = moshServerCommand;
        mEnvVariables = envVariables;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored value as-is, which may be null for objects from the no-arg constructor or
     * Gson.
     */
    public String getCharset() {
        return mCharset;
    }

    public String getColorScheme() {
        return mColorScheme;
    }

    public String getEnvVariables() {
        return mEnvVariables;
    }

    public Integer getFontSize() {
        return mFontSize;
    }

    public Integer getKeepAlivePackages() {
        return mKeepAlivePackages;
    }

    public String getMoshServerCommand() {
        return mMoshServerCommand;
    }

    public Integer getPort() {
        return mPort;
    }

    public Integer getTimeout() {
        return mTimeout;
    }

    /**
     * These Boolean getters can return null; unboxing the result into a boolean then throws
     * NullPointerException.
     */
    public Boolean isCursorBlink() {
        return mCursorBlink;
    }

    public Boolean isIsForwardPorts() {
        return mIsForwardPorts;
    }

    public Boolean isStrictHostKeyCheck() {
        return mStrictHostKeyCheck;
    }

    public Boolean isUseMosh() {
        return mIsUseMosh;
    }

    public Boolean isUseSshKey() {
        return mUseSshKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go first because the Parcel constructor reads them first.
        dest.writeString(mColorScheme);
        dest.writeString(mCharset);
        dest.writeValue(mPort);
        dest.writeValue(mFontSize);
        dest.writeValue(mStrictHostKeyCheck);
        dest.writeValue(mUseSshKey);
        dest.writeValue(mTimeout);
        dest.writeValue(mIsForwardPorts);
        dest.writeValue(mKeepAlivePackages);
        dest.writeValue(mCursorBlink);
        dest.writeValue(mIsUseMosh);
        // These two strings close the base layout; subclasses write their own fields after this
        // point.
        dest.writeString(mMoshServerCommand);
        dest.writeString(mEnvVariables);
    }

}
