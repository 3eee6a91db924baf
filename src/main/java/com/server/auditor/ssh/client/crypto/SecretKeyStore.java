package com.server.auditor.ssh.client.crypto;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps the two keys that encrypt and sign the data sent to the account server, Base64 in
 * preferences.
 */
public class SecretKeyStore {

    /**
     * Each constant's string is its preference entry; changing one leaves keys already stored
     * unreadable.
     */
    public enum KeyType {
        ENCRIPTION("remote_secret_key"), HMAC("remote_hmac_secret_key");

        private final String mPreferenceKey;

        KeyType(String preferenceKey) {
            mPreferenceKey = preferenceKey;
        }
    }

    private final SharedPreferences mPreferences;

    public SecretKeyStore(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * True only when both keys are stored.
     */
    public boolean hasKeys() {
        return mPreferences.contains(KeyType.ENCRIPTION.mPreferenceKey)
                && mPreferences.contains(KeyType.HMAC.mPreferenceKey);
    }

    public void storeKey(KeyType type, byte[] key) {
        // Encoded with NO_WRAP, the flag getKey decodes with. apply writes to disk in the
        // background.
        mPreferences.edit().putString(type.mPreferenceKey, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
    }

    /** The stored key, or null when there is none. */
    public byte[] getKey(KeyType type) {
        String key = mPreferences.getString(type.mPreferenceKey, null);
        return key == null ? null : Base64.decode(key, Base64.NO_WRAP);
    }
}
