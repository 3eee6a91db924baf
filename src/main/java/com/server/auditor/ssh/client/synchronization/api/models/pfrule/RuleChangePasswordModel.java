/*
 * Sends an existing port forwarding rule to the server with its server id and a resource_uri of
 * the form "/api/v3/terminal/pf_rule/<id>/". Both building constructors set mIdOnServer first and
 * then derive the URI from it through createResourceUri. The Parcel constructor reads the base
 * rule fields, then the URI, then the id, matching writeToParcel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.RuleDBModel;

public class RuleChangePasswordModel extends RuleWithoutForeign {

    private final static String URI_RESOURCE = "/api/v3/terminal/pf_rule/";

    @SerializedName("id")
    @Expose
    private long mIdOnServer;

    @SerializedName("resource_uri")
    @Expose
    private String mResourceUri;

    /**
     * Leaves the id at 0 and the URI null.
     */
    public RuleChangePasswordModel() {

    }

    /**
     * The id is set before createResourceUri, because that method reads the field.
     */
    public RuleChangePasswordModel(RuleDBModel model, long idOnServer) {
        super(model);
        mIdOnServer = idOnServer;
        mResourceUri = createResourceUri();
    }

    /**
     * The id arrives here as an int and is widened to long, so this route covers only ids up to
     * Integer.MAX_VALUE.
     */
    public RuleChangePasswordModel(String name,
                                   String host,
                                   int remotePort,
                                   int localPort,
                                   String fwType,
                                   int idOnServer) {

        super(name, host, remotePort, localPort, fwType);
        mIdOnServer = idOnServer;
        mResourceUri = createResourceUri();
    }

    public RuleChangePasswordModel(Parcel in) {
        super(in);
        mResourceUri = in.readString();
        mIdOnServer = in.readLong();
    }

    /**
     * Reads mIdOnServer, so it must run after the id is set. For example, id 12 gives
     * "/api/v3/terminal/pf_rule/12/"; if it ran too early, the path would end in "/0/".
     */
    private String createResourceUri() {
        return String.format("%s%s/", URI_RESOURCE, mIdOnServer);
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

    public static final Creator<RuleChangePasswordModel> CREATOR = new Creator<RuleChangePasswordModel>() {
        @Override
        public RuleChangePasswordModel createFromParcel(Parcel in) {
            return new RuleChangePasswordModel(in);
        }

        @Override
        public RuleChangePasswordModel[] newArray(int size) {
            return new RuleChangePasswordModel[size];
        }
    };
}
