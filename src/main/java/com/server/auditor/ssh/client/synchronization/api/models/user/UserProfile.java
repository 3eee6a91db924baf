/*
 * Moves the account profile between the server's JSON, through the Gson field names, and
 * SharedPreferences, through the keys profile_username, profile_email_verified and
 * profile_two_factor_enabled. fromPreferences reads a stored copy and saveToPreferences writes one
 * back.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

/**
 * The account profile from the server ({"username", "email_verified", "two_factor_enabled"}),
 * kept in the preferences.
 */
public class UserProfile {
    @SerializedName("username")
    private String mUsername;
    @SerializedName("email_verified")
    private boolean mEmailVerified;
    @SerializedName("two_factor_enabled")
    private boolean mTwoFactorEnabled;

    /**
     * Missing keys give a null username and false for both flags, so a profile that was never
     * saved reads as unverified and without two-factor.
     */
    public static UserProfile fromPreferences(SharedPreferences preferences) {
        UserProfile profile = new UserProfile();
        profile.mUsername = preferences.getString("profile_username", null);
        profile.mEmailVerified = preferences.getBoolean("profile_email_verified", false);
        profile.mTwoFactorEnabled = preferences.getBoolean("profile_two_factor_enabled", false);
        return profile;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public boolean isEmailVerified() {
        return mEmailVerified;
    }

    public boolean isTwoFactorEnabled() {
        return mTwoFactorEnabled;
    }

    /**
     * Only puts the values on the given editor and returns it for chaining; the caller must still
     * apply or commit it.
     */
    public SharedPreferences.Editor saveToPreferences(SharedPreferences.Editor editor) {
        return editor.putString("profile_username", mUsername)
                .putBoolean("profile_email_verified", mEmailVerified)
                .putBoolean("profile_two_factor_enabled", mTwoFactorEnabled);
    }
}
