/*
 * Process-wide session: it copies the API key, login flag and user profile out of the preferences
 * in load, and answers subscription questions by reading the preferences fresh on every call. The
 * copied fields go stale when the preferences change, so writers call load again afterwards, as
 * ChangePasswordActivity and LogoutHelper do.
 */
package com.server.auditor.ssh.client.app;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The signed-in account as stored in the preferences: API key, login state, profile and the
 * subscription check that guards the paid features.
 */
public class AppSession {
    /**
     * Created eagerly. Until load runs, the key is null, the session is logged out and the profile
     * is empty.
     */
    private static final AppSession sInstance = new AppSession();

    private ApiKey mApiKey;
    private boolean mLoggedIn;
    private UserProfile mUserProfile = new UserProfile();

    public static AppSession getInstance() {
        return sInstance;
    }

    public void load(SharedPreferences preferences) {
        String key = preferences.getString("api_key", null);
        // Only the presence of api_key decides whether an ApiKey is built; the username and salts
        // may each be null if they are absent.
        mApiKey = key == null ? null : new ApiKey(preferences.getString("api_username", null), key,
                preferences.getString("api_salt", null), preferences.getString("api_hmac_salt", null));
        // Being logged in is derived purely from a stored key. setLoggedIn can override this
        // later, as logout does.
        mLoggedIn = mApiKey != null;
        mUserProfile = UserProfile.fromPreferences(preferences);
    }

    public void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public ApiKey getApiKey() {
        return mApiKey;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        mUserProfile = userProfile;
    }

    public boolean isEmailVerified() {
        return mUserProfile.isEmailVerified();
    }

    /**
     * True while the stored valid-until time (`SA_SUB_VALID`) is later than the stored server time
     * (`SA_SERV_TIME`), or than now when no server time is stored.
     */
    public boolean hasActiveSubscription() {
        // Reads AppComponents' preferences, so it needs AppComponents.initialize to have run.
        SharedPreferences preferences = AppComponents.getInstance().getPreferences();
        String validUntil = preferences.getString("SA_SUB_VALID", null);
        String serverTime = preferences.getString("SA_SERV_TIME", null);
        if (TextUtils.isEmpty(validUntil)) {
            return false;
        }
        // Both stored values are parsed as UTC in this pattern. If either one fails to parse, the
        // method returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A stored server time takes precedence over the device clock. Only a missing or empty
            // server time falls back to System.currentTimeMillis.
            long now = TextUtils.isEmpty(serverTime) ? System.currentTimeMillis() : format.parse(serverTime).getTime();
            // The comparison is strict, so a validity time equal to the reference time already
            // counts as expired.
            return format.parse(validUntil).getTime() > now;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * History sync requires both a login and an active subscription.
     */
    public boolean isHistorySyncEnabled() {
        return isLoggedIn() && hasActiveSubscription();
    }
}
