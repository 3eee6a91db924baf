/*
 * Builds an SSH config payload with the base settings, the config's server id and a resource URI
 * derived from that id, with no identity, proxy or snippet references. It is exposed to Gson and
 * is Parcelable, with these two fields placed after the base layout.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @see com.google.gson.Gson
 */
public class SshConfigChangePasswordModel extends SshConfigWithoutForeign {
    @Expose
    @SerializedName("resource_uri")
    private String mResourceUri;
    @Expose
    @SerializedName("id")
    private long mIdOnServer;

    /**
     * Base path; the server id and a trailing slash are appended to it.
     */
    private static final String URI_RESOURCE = "/api/v2/terminal/ssh/config/";

    /**
     * Leaves the URI null, the id 0 and all base fields null.
     */
    public SshConfigChangePasswordModel(){}

    /**
     * Reads the base fields through super first, then the URI and the id, in the order
     * writeToParcel writes them.
     */
    public SshConfigChangePasswordModel(Parcel in) {
        super(in);
        mResourceUri = in.readString();
        mIdOnServer = in.readLong();
    }

    public SshConfigChangePasswordModel(String colorScheme, Integer port, Integer fontSize, Boolean strictHostKeyCheck, Boolean useSshKey,
                                        Integer timeout, Boolean isForwardPorts, Integer keepAlivePackages, String charset,
                                        Boolean cursorBlink, Boolean isUseMosh, String moshServerCommand, long idOnServer, String envVariables) {
        super(colorScheme, port, fontSize, strictHostKeyCheck, useSshKey, timeout,
                isForwardPorts, keepAlivePackages, charset, cursorBlink, isUseMosh, moshServerCommand, envVariables);
        // Formats the long id into the path, so an id of 15 gives
        // "/api/v2/terminal/ssh/config/15/".
        mResourceUri = String.format("%s%s/", URI_RESOURCE, idOnServer);
        mIdOnServer = idOnServer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data goes first so the Parcel constructor's super(in) reads it before the URI
        // and id.
        super.writeToParcel(dest, flags);
        dest.writeString(mResourceUri);
        dest.writeLong(mIdOnServer);
    }

    public static final Parcelable.Creator<SshConfigChangePasswordModel> CREATOR = new Parcelable.Creator<SshConfigChangePasswordModel>() {
        @Override
        public SshConfigChangePasswordModel createFromParcel(Parcel in) {
            return new SshConfigChangePasswordModel(in);
        }

        @Override
        public SshConfigChangePasswordModel[] newArray(int size) {
            return new SshConfigChangePasswordModel[size];
        }
    };
}
