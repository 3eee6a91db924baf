/*
 * Parcelable so a refusal's detail message can travel in a result bundle; the parcel holds only
 * that one string.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a bulk request it refused (400): {"detail"}.
 */
public class BulkBadRequest implements Parcelable {
    @SerializedName("detail")
    private String mDetail;

    /**
     * Gson or the creator builds it. The detail is read back exactly as writeToParcel wrote it,
     * null included.
     */
    protected BulkBadRequest(Parcel in) {
        mDetail = in.readString();
    }

    public String getDetail() {
        return mDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDetail);
    }

    public static final Creator<BulkBadRequest> CREATOR = new Creator<BulkBadRequest>() {
        @Override
        public BulkBadRequest createFromParcel(Parcel in) {
            return new BulkBadRequest(in);
        }

        @Override
        public BulkBadRequest[] newArray(int size) {
            return new BulkBadRequest[size];
        }
    };
}
