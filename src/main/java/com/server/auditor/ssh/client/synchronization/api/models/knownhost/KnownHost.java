/*
 * Holds the four display fields of a known host, shared by the sync models. It can be built empty,
 * from values, from a database row, or from a Parcel. The Parcel constructor reads back the fields
 * in the order writeToParcel writes them, so the two must change together.
 */
package com.server.auditor.ssh.client.synchronization.api.models.knownhost;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

/**
 * Known-host fields shared by the sync models.
 */
public abstract class KnownHost implements Parcelable {
    @Expose
    @SerializedName("address")
    private String mAddress;
    @Expose
    @SerializedName("label")
    private String mLabel;
    @Expose
    @SerializedName("os_name")
    private String mOs;
    @Expose
    @SerializedName("icon")
    private String mIcon;

    /**
     * No-argument constructor that leaves every field null.
     */
    public KnownHost() {
    }

    public KnownHost(String address, String label, String os, String icon) {
        mAddress = address;
        mLabel = label;
        mOs = os;
        mIcon = icon;
    }

    /**
     * Maps database names onto JSON keys: the title becomes "label" and the host OS becomes
     * "os_name".
     */
    public KnownHost(KnownHostsDBModel model) {
        this(model.getAddress(), model.getTitle(), model.getHostOs(), model.getIcon());
    }

    /**
     * Reads in the same order as writeToParcel: address, label, os, icon. Reordering either side
     * would put values into the wrong fields.
     */
    protected KnownHost(Parcel in) {
        mAddress = in.readString();
        mLabel = in.readString();
        mOs = in.readString();
        mIcon = in.readString();
    }

    /**
     * Subclasses that add fields would need to write them after these four.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeString(mLabel);
        dest.writeString(mOs);
        dest.writeString(mIcon);
    }
}
