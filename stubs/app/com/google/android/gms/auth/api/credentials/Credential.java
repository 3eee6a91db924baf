/*
 * Stand-in for the Google sign-in library's saved credential: an id (the login) and a password,
 * Parcelable so it can travel in an Intent. a_2 is its builder.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public final class Credential implements Parcelable {

    private final String mId;
    private final String mPassword;

    private Credential(String id, String password) {
        mId = id;
        mPassword = password;
    }

    public String getId() {
        return mId;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mPassword);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    /** Builder. */
    public static final class a_2 {
        private final String mId;
        private String mPassword;

        public a_2(String id) {
            mId = id;
        }

        /** Sets the password. */
        public a_2 a(String password) {
            mPassword = password;
            return this;
        }

        /** Builds the credential. */
        public Credential a() {
            return new Credential(mId, mPassword);
        }
    }
}
