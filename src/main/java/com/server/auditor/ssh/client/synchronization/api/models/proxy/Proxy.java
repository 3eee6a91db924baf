/*
 * Holds a proxy's host name, label and port, shared by the sync models. The reference to an
 * identity is left to a subclass. It can be built from values, from a ProxyDBModel, or from a
 * Parcel. The Parcel read order must match writeToParcel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;

/**
 * Proxy fields shared by the sync models, without the reference to an identity.
 */
public abstract class Proxy implements Parcelable {
    /**
     * The model's address is sent under "hostname".
     */
    @Expose
    @SerializedName("hostname")
    private String mHost;
    @Expose
    @SerializedName("label")
    private String mLabel;
    @Expose
    @SerializedName("port")
    private Integer mPort;

    /**
     * No-argument constructor that leaves every field null.
     */
    public Proxy() {
    }

    public Proxy(String host, String label, Integer port) {
        mHost = host;
        mLabel = label;
        mPort = port;
    }

    /**
     * Maps address to host name and title to label. The port is copied as is.
     */
    public Proxy(ProxyDBModel model) {
        this(model.getAddress(), model.getTitle(), model.getPort());
    }

    /**
     * Reads host, label, then port, the same order writeToParcel uses.
     */
    protected Proxy(Parcel in) {
        mHost = in.readString();
        mLabel = in.readString();
        // The port goes through readValue, so a port written as null comes back as null.
        mPort = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHost);
        dest.writeString(mLabel);
        dest.writeValue(mPort);
    }
}
