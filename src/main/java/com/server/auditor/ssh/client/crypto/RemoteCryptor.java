/*
 * Encrypts and decrypts text for the account server. Encryption uses AES-CBC with a fresh random
 * IV, then an HMAC-SHA256 over the IV and ciphertext. The output is a single Base64 string of IV,
 * ciphertext and MAC. The keys are read at every call, either from the store given to the
 * constructor or, when none was given, from the default preferences. Neither method throws on bad
 * keys or input; both return null instead.
 */
package com.server.auditor.ssh.client.crypto;

import android.util.Base64;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.utils.logging.DebugLogger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the account server: AES-CBC with a random IV, then HMAC-SHA256 over IV and
 * ciphertext, all as Base64 of IV + ciphertext + MAC. The keys are read from SecretKeyStore at
 * each call.
 */
public class RemoteCryptor {
    private static final String TAG = "RemoteCryptor";
    private static final int IV_LENGTH = 16;
    /**
     * The length of an HMAC-SHA256 output.
     */
    private static final int MAC_LENGTH = 32;

    /**
     * One shared generator supplies the IVs for every instance.
     */
    private static final SecureRandom sRandom = new SecureRandom();

    private final SecretKeyStore mKeyStore;

    public RemoteCryptor() {
        // A null store makes keyStore() read the default preferences on each call, so keys written
        // after construction are picked up.
        this(null);
    }

    public RemoteCryptor(SecretKeyStore keyStore) {
        mKeyStore = keyStore;
    }

    private SecretKeyStore keyStore() {
        return mKeyStore != null ? mKeyStore : new SecretKeyStore(AppComponents.getInstance().getPreferences());
    }

    /** Null for null text or when there are no keys. */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        SecretKeyStore store = keyStore();
        byte[] key = store.getKey(SecretKeyStore.KeyType.ENCRIPTION);
        byte[] hmacKey = store.getKey(SecretKeyStore.KeyType.HMAC);
        if (key == null || hmacKey == null) {
            DebugLogger.error(TAG, "no keys to encrypt with");
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            sRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // For a 5-byte text, PKCS5 padding gives 16 ciphertext bytes, so out is 16 + 16 + 32 =
            // 64 bytes, which encodes to 88 Base64 characters.
            byte[] out = new byte[IV_LENGTH + cipherText.length + MAC_LENGTH];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
            // The MAC covers only the IV and ciphertext, which are bytes 0 to 31 in the 64-byte
            // example, and is written into the last 32 bytes.
            System.arraycopy(mac(hmacKey, out, IV_LENGTH + cipherText.length), 0, out,
                    IV_LENGTH + cipherText.length, MAC_LENGTH);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            DebugLogger.error(TAG, "encrypt failed: " + e);
            return null;
        }
    }

    /** Null when the data is null, not ours, altered, or made with other keys. */
    public String decrypt(String data) {
        if (data == null) {
            return null;
        }
        SecretKeyStore store = keyStore();
        byte[] key = store.getKey(SecretKeyStore.KeyType.ENCRIPTION);
        byte[] hmacKey = store.getKey(SecretKeyStore.KeyType.HMAC);
        if (key == null || hmacKey == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            // In the 64-byte example, macStart is 32, so the ciphertext occupies bytes 16 to 31.
            int macStart = in.length - MAC_LENGTH;
            // Input shorter than the IV plus one AES block plus the MAC is rejected. The MAC is
            // checked before any decryption, so input that fails the check never reaches the
            // cipher.
            if (macStart < IV_LENGTH + 16 || !MessageDigest.isEqual(mac(hmacKey, in, macStart),
                    Arrays.copyOfRange(in, macStart, in.length))) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, macStart - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * The length parameter lets the MAC cover a prefix of the array, so encrypt can compute it
     * over out before the MAC bytes are filled in.
     */
    private static byte[] mac(byte[] hmacKey, byte[] data, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
        mac.update(data, 0, length);
        return mac.doFinal();
    }
}
