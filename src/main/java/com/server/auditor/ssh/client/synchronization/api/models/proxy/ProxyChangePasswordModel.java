/*
 * Sends an existing proxy command to the server with its server id and a resource_uri of the form
 * "/api/v3/terminal/proxycommand/<id>/". It can be built from a ProxyDBModel or from host, label
 * and port. The Parcel constructor reads the base fields, then the URI, then the id, in the order
 * writeToParcel writes them.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;

public class ProxyChangePasswordModel extends Proxy {

    private final static String URI_RESOURCE = "/api/v3/terminal/proxycommand/";

    @SerializedName("id")
    @Expose
    private long mIdOnServer;

    @SerializedName("resource_uri")
    @Expose
    private String mResourceUri;

    public ProxyChangePasswordModel(ProxyDBModel proxy, long idOnServer) {
        super(proxy);
        mIdOnServer = idOnServer;
        // The id is stored first because the URI is built from the field. For example, id 3 gives
        // "/api/v3/terminal/proxycommand/3/".
        mResourceUri = URI_RESOURCE + Long.toString(mIdOnServer) + "/";
    }

    public ProxyChangePasswordModel(String host, String label, int port, long idOnServer) {
        super(host, label, port);
        mIdOnServer = idOnServer;
        mResourceUri = URI_RESOURCE + Long.toString(mIdOnServer) + "/";
    }

    /**
     * Protected because instances are rebuilt through CREATOR.
     */
    protected ProxyChangePasswordModel(Parcel in) {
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

    public static final Creator<ProxyChangePasswordModel> CREATOR = new Creator<ProxyChangePasswordModel>() {
        @Override
        public ProxyChangePasswordModel createFromParcel(Parcel in) {
            return new ProxyChangePasswordModel(in);
        }

        @Override
        public ProxyChangePasswordModel[] newArray(int size) {
            return new ProxyChangePasswordModel[size];
        }
    };
}
