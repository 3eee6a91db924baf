/*
 * Parcelable so handleBody can put a username check's answer into the result bundle under
 * `bundle_result`.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a username check: {"result": true} when the name is still free.
 */
public class CheckUserName implements Parcelable {
    @SerializedName("result")
    private boolean mResult;

    /**
     * Only Gson and the parcel creator build it. The boolean travels as one byte, 1 for true.
     */
    protected CheckUserName(Parcel in) {
        mResult = in.readByte() != 0;
    }

    public boolean getResult() {
        return mResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // In the parcel constructor, any nonzero byte reads back as true.
        dest.writeByte((byte) (mResult ? 1 : 0));
    }

    public static final Creator<CheckUserName> CREATOR = new Creator<CheckUserName>() {
        @Override
        public CheckUserName createFromParcel(Parcel in) {
            return new CheckUserName(in);
        }

        @Override
        public CheckUserName[] newArray(int size) {
            return new CheckUserName[size];
        }
    };
}
