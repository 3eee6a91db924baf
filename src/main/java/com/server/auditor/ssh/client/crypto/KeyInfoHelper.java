/*
 * Keeps a PBKDF2 hash of the account password and the random salt used to make it, both
 * Base64-encoded in the default preferences. This lets the password be checked locally.
 * saveKeyInfo makes a new 16-byte salt each time, so saving the same password twice stores
 * different hashes. checkPassword derives again with the stored salt and compares the result with
 * the stored hash.
 */
package com.server.auditor.ssh.client.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Keeps a salted hash of the account password (preferences `key_info_salt`, `key_info_hash`), so
 * the password can be checked without the server.
 */
public class KeyInfoHelper {
    private static final String SALT = "key_info_salt";
    private static final String HASH = "key_info_hash";

    private final SharedPreferences mPreferences;

    public KeyInfoHelper(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveKeyInfo(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // Uses apply, so the write is asynchronous. A checkPassword call made right after on the
        // same instance still reads the new values.
        mPreferences.edit()
                .putString(SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(HASH, Base64.encodeToString(KeyBuilder.derive(password, salt), Base64.NO_WRAP))
                .apply();
    }

    /** False also when no key info was saved. */
    public boolean checkPassword(String password) {
        String salt = mPreferences.getString(SALT, null);
        String hash = mPreferences.getString(HASH, null);
        if (salt == null || hash == null) {
            return false;
        }
        byte[] expected = Base64.decode(hash, Base64.NO_WRAP);
        // MessageDigest.isEqual compares the full byte arrays for equality.
        return MessageDigest.isEqual(expected, KeyBuilder.derive(password, Base64.decode(salt, Base64.NO_WRAP)));
    }
}
