/*
 * Starts as a username and password pair; setAuthyToken and setPushToken add the two optional
 * fields before the object is passed to SyncRestInterface.login.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login request: username and password hash, plus the two-factor code and push token when known.
 */
public class UserLoginModel implements Serializable {
    @SerializedName("username")
    private String mUsername;
    @SerializedName("password")
    private String mPassword;
    /**
     * Stays null until it is set, and Gson's default settings then omit it from the request body.
     */
    @SerializedName("authy_token")
    private String mAuthyToken;
    @SerializedName("push_token")
    private String mPushToken;

    public UserLoginModel(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    public void setAuthyToken(String authyToken) {
        mAuthyToken = authyToken;
    }

    public void setPushToken(String pushToken) {
        mPushToken = pushToken;
    }
}
