package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels;

import com.google.gson.annotations.SerializedName;

/**
 * The account server's error body, {"detail": message, "code": kind}; the kinds are
 * "authy_code_required", "authy_code_invalid" (both with status 487) and "auth_blocked".
 */
public class UserLoginErrorModel {
    @SerializedName("detail")
    private String mDetail;
    @SerializedName("code")
    private String mCode;

    public boolean isAuthiCodeRequired() {
        // Calling equals on the literal keeps a null code false, with no null check needed.
        return "authy_code_required".equals(mCode);
    }

    public boolean isAuthyCode() {
        return "authy_code_invalid".equals(mCode);
    }

    /**
     * This returns the detail only for authy_code_invalid. For every other code it gives null,
     * including authy_code_required.
     */
    public String getAuthyError() {
        return isAuthyCode() ? mDetail : null;
    }

    public boolean isAuthBlocked() {
        return "auth_blocked".equals(mCode);
    }

    public String getDetail() {
        return mDetail;
    }
}
