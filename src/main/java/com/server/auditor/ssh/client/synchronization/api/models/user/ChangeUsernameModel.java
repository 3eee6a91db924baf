package com.server.auditor.ssh.client.synchronization.api.models.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Username change request, with the two-factor code when the server asked for one.
 */
public class ChangeUsernameModel implements Serializable {
    @SerializedName("username")
    private String mUsername;
    @SerializedName("authy_token")
    private String mAuthyToken;

    /**
     * Without a code, authy_token stays null, and Gson's default settings leave it out of the
     * body.
     */
    public ChangeUsernameModel(String username) {
        mUsername = username;
    }

    /**
     * Use this constructor for the request that carries the two-factor code, sent as authy_token.
     */
    public ChangeUsernameModel(String username, String authyToken) {
        mUsername = username;
        mAuthyToken = authyToken;
    }
}
