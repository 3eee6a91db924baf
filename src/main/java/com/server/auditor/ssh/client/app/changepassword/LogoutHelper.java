package com.server.auditor.ssh.client.app.changepassword;

import android.content.Context;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;

/**
 * Ends the account session: the API key, the sync keys, the key info and the account's
 * preferences are removed and the session is logged out. Local records stay.
 */
public final class LogoutHelper {
    /**
     * Every account preference must be listed here; a key left out survives logout. Other
     * preferences stay as they are.
     */
    private static final String[] ACCOUNT_KEYS = {"api_username", "api_key", "api_salt", "api_hmac_salt",
            "remote_secret_key", "remote_hmac_secret_key", "key_info_salt", "key_info_hash",
            "SA_SUB_VALID", "SA_SERV_TIME", "SA_UPD_AT_TIME", "profile_username", "profile_email_verified",
            "profile_two_factor_enabled", "last_sync_datetime", "Last Synced Time for bulk"};

    private LogoutHelper() {
    }

    public static void logout(Context context) {
        SharedPreferences preferences = AppComponents.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : ACCOUNT_KEYS) {
            editor.remove(key);
        }
        // commit rather than apply, so the load below already sees the keys gone.
        editor.commit();
        AppSession.getInstance().load(preferences);
        AppSession.getInstance().setLoggedIn(false);
    }
}
