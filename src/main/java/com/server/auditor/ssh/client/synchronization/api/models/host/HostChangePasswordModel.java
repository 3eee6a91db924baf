/*
 * Sends an existing host to the server together with its server id and a resource_uri of the form
 * "/api/v3/terminal/host/<id>/". The Parcel constructor reads what writeToParcel writes, in the
 * same order: base host fields, then the URI, then the id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostChangePasswordModel extends HostWithoutForeign {

    private final static String URI_RESOURCE = "/api/v3/terminal/host/";

    @SerializedName("id")
    @Expose
    private long mIdOnServer;

    @SerializedName("resource_uri")
    @Expose
    private String mResourceUri;

    /**
     * Leaves the id at 0 and the URI null.
     */
    public HostChangePasswordModel() {
    }

    public HostChangePasswordModel(String address,
                                   String label,
                                   String osName,
                                   String icon,
                                   long idOnServer,
                                   String interactionDate,
                                   Boolean legacyBackspace) {

        super(address, label, osName, icon, interactionDate, legacyBackspace);
        // For example, idOnServer 7 gives "/api/v3/terminal/host/7/".
        mResourceUri = URI_RESOURCE + Long.toString(idOnServer) + "/";
        mIdOnServer = idOnServer;
    }

    public HostChangePasswordModel(Parcel in) {
        super(in);
        // The URI comes before the id, matching writeToParcel; swapping either side would misread
        // both values.
        mResourceUri = in.readString();
        mIdOnServer = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mResourceUri);
        dest.writeLong(mIdOnServer);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<HostChangePasswordModel> CREATOR = new Creator<HostChangePasswordModel>() {
        @Override
        public HostChangePasswordModel createFromParcel(Parcel in) {
            return new HostChangePasswordModel(in);
        }

        @Override
        public HostChangePasswordModel[] newArray(int size) {
            return new HostChangePasswordModel[size];
        }
    };
}
