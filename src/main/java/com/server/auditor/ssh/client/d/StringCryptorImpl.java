package com.server.auditor.ssh.client.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.d.a.StringCryptor;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM cryptor for secrets in the local database. The key is made on first use and kept in a
 * private preferences file of the running application; the result is Base64 of IV and ciphertext.
 */
public class StringCryptorImpl implements StringCryptor {
    private static final String PREFERENCES_FILE = "local_cryptor";
    private static final String KEY_PREFERENCE = "aes_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * GCM's standard 12-byte IV; decrypt takes exactly this many leading bytes as the IV.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16-byte tag that decrypt checks before returning any text.
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom sRandom = new SecureRandom();

    @Override
    public String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for every call, because GCM must never reuse an IV under the same
            // key.
            sRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then ciphertext with its tag. "abc" gives 12 + 3 + 16 = 31 bytes,
            // which is 44 Base64 characters.
            byte[] result = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the text was not made by encrypt with this device's key.
     */
    @Override
    public String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Reads the layout encrypt writes: the first 12 bytes are the IV, the rest is
            // ciphertext and tag.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Read from the current application's preferences on every call, so it is never stale after
     * the application is made again.
     */
    private static synchronized SecretKeySpec getKey() {
        SharedPreferences preferences = AppComponents.getInstance().getContext()
                .getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        String key = preferences.getString(KEY_PREFERENCE, null);
        // The key is made only when its entry is missing. If the entry is lost, a new key is made
        // and all earlier text decrypts to null.
        if (key == null) {
            byte[] bytes = new byte[32];
            sRandom.nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit writes before returning. Being synchronized, two threads cannot each make a
            // key.
            preferences.edit().putString(KEY_PREFERENCE, key).commit();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
