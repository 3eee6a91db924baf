package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error body of a username change: the common error body plus {"username": [messages]} when the
 * new name is refused.
 */
public class ChangeUserNameErrorModel extends UserLoginErrorModel {
    @SerializedName("username")
    private List<String> mUsernameErrors;

    public String getUsernameErrorMessage() {
        // If the username list is absent or empty, this falls back to detail. Otherwise only the
        // first message is returned.
        return mUsernameErrors == null || mUsernameErrors.isEmpty() ? getDetail() : mUsernameErrors.get(0);
    }
}
