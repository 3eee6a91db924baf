/*
 * Holds the port-forwarding rule fields that involve no other record. A subclass adds the host
 * reference and the ids. It builds from values, from a RuleDBModel, or from a Parcel. The ports
 * are boxed Integers and go through the Parcel with writeValue and readValue, so a null port comes
 * back as null. The read order in the Parcel constructor mirrors writeToParcel field by field.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.RuleDBModel;

/**
 * Port-forwarding rule fields shared by the sync models, without the reference to its host.
 */
public abstract class RuleWithoutForeign implements Parcelable {
    @Expose
    @SerializedName("label")
    private String mName;
    /**
     * This string is the rule's address, not the host record. The host record goes under "host_id"
     * in a subclass.
     */
    @Expose
    @SerializedName("host")
    private String mHost;
    /**
     * Both ports are Integer, not int, so a rule can leave either one unset.
     */
    @Expose
    @SerializedName("remote_port")
    private Integer mRemotePort;
    @Expose
    @SerializedName("local_port")
    private Integer mLocalPort;
    @Expose
    @SerializedName("pf_type")
    private String mType;

    /**
     * No-argument constructor that leaves every field null.
     */
    public RuleWithoutForeign() {
    }

    public RuleWithoutForeign(String name, String host, Integer remotePort, Integer localPort, String type) {
        mName = name;
        mHost = host;
        mRemotePort = remotePort;
        mLocalPort = localPort;
        mType = type;
    }

    public RuleWithoutForeign(RuleDBModel model) {
        // Maps the model's title to "label" and its address to "host".
        this(model.getTitle(), model.getAddress(), model.getRemotePort(), model.getLocalPort(), model.getType());
    }

    /**
     * Reads label, host, remote port, local port, then type. This order must stay in step with
     * writeToParcel.
     */
    protected RuleWithoutForeign(Parcel in) {
        mName = in.readString();
        mHost = in.readString();
        // readValue restores a port written as null as null. A primitive read would not be able to
        // do that.
        mRemotePort = (Integer) in.readValue(Integer.class.getClassLoader());
        mLocalPort = (Integer) in.readValue(Integer.class.getClassLoader());
        mType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mHost);
        // writeValue is used instead of writeInt so that null ports survive the Parcel.
        dest.writeValue(mRemotePort);
        dest.writeValue(mLocalPort);
        dest.writeString(mType);
    }
}
