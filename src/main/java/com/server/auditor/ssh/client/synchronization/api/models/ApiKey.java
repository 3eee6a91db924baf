/*
 * The class is Parcelable so handleBody can put a login or change-password answer into the result
 * bundle. saveToPreferences writes the four values under api_* keys.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The account's API key from the login answer ({"key", "salt", "hmac_salt"}) and the username it
 * belongs to; authenticated calls send both.
 */
public class ApiKey implements Parcelable {
    /**
     * The username is not among the login answer's fields, so it is filled through setUsername
     * after parsing.
     */
    private String mUsername;
    @SerializedName("key")
    private String mKey;
    @SerializedName("salt")
    private String mSalt;
    @SerializedName("hmac_salt")
    private String mHmacSalt;

    public ApiKey(String username, String key, String salt, String hmacSalt) {
        mUsername = username;
        mKey = key;
        mSalt = salt;
        mHmacSalt = hmacSalt;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: username, key, salt, hmac
     * salt. Changing one order without the other swaps the values.
     */
    protected ApiKey(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getKey() {
        return mKey;
    }

    public String getSalt() {
        return mSalt;
    }

    public String getHmacSalt() {
        return mHmacSalt;
    }

    /**
     * Returns the editor for chaining; nothing is stored until the caller applies or commits it.
     */
    public SharedPreferences.Editor saveToPreferences(SharedPreferences.Editor editor) {
        return editor.putString("api_username", mUsername).putString("api_key", mKey)
                .putString("api_salt", mSalt).putString("api_hmac_salt", mHmacSalt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUsername);
        dest.writeString(mKey);
        dest.writeString(mSalt);
        dest.writeString(mHmacSalt);
    }

    public static final Creator<ApiKey> CREATOR = new Creator<ApiKey>() {
        @Override
        public ApiKey createFromParcel(Parcel in) {
            return new ApiKey(in);
        }

        @Override
        public ApiKey[] newArray(int size) {
            return new ApiKey[size];
        }
    };
}
