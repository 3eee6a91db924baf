/*
 * Sends an existing known host to the server with its server id and a resource_uri of the form
 * "/api/v3/terminal/knownhost/<id>/". It can be built from separate fields or from a
 * KnownHostsDBModel; both routes fill in the id and the URI the same way. The Parcel constructor
 * reads what writeToParcel writes: base fields, then the URI, then the id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.knownhost;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

public class KnownHostChangePasswordModel extends KnownHost {

    private final static String URI_RESOURCE = "/api/v3/terminal/knownhost/";

    @SerializedName("id")
    @Expose
    private long mIdOnServer;

    @SerializedName("resource_uri")
    @Expose
    private String mResourceUri;

    /**
     * Leaves the id at 0 and the URI null.
     */
    public KnownHostChangePasswordModel() {

    }

    public KnownHostChangePasswordModel(String address,
                                        String label,
                                        String os,
                                        String icon,
                                        long idOnServer) {
        super(address, label, os, icon);
        mIdOnServer = idOnServer;
        // The URI uses mIdOnServer, so the id must be assigned first; otherwise the path would end
        // in "/0/". For example, id 15 gives "/api/v3/terminal/knownhost/15/".
        mResourceUri = URI_RESOURCE + Long.toString(mIdOnServer) + "/";
    }

    public KnownHostChangePasswordModel(KnownHostsDBModel knownHosts, long idOnServer) {
        super(knownHosts);
        mIdOnServer = idOnServer;
        mResourceUri = URI_RESOURCE + Long.toString(mIdOnServer) + "/";
    }

    /**
     * Protected because instances are rebuilt through CREATOR.
     */
    protected KnownHostChangePasswordModel(Parcel in) {
        super(in);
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
        // The URI goes before the id, the order the Parcel constructor reads them.
        dest.writeString(mResourceUri);
        dest.writeLong(mIdOnServer);
    }

    public static final Creator<KnownHostChangePasswordModel> CREATOR = new Creator<KnownHostChangePasswordModel>() {
        @Override
        public KnownHostChangePasswordModel createFromParcel(Parcel in) {
            return new KnownHostChangePasswordModel(in);
        }

        @Override
        public KnownHostChangePasswordModel[] newArray(int size) {
            return new KnownHostChangePasswordModel[size];
        }
    };
}
