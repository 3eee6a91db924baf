/*
 * Derives a 256-bit key with PBKDF2-HMAC-SHA256 at 5000 iterations from a password and the salt
 * stored under api_salt or api_hmac_salt. It writes the key into the store, under the type, named
 * by the current request, and then runs that request's callback. setRequest must come before each
 * build. KeyInfoHelper also uses derive directly with its own random salt.
 */
package com.server.auditor.ssh.client.crypto;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.crypto.requests.KeyCreationRequest;
import com.server.auditor.ssh.client.utils.logging.DebugLogger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Derives a key from the password and one of the account's salts (PBKDF2), stores it as its
 * request says and tells the request's callback.
 */
public class KeyBuilder {
    private static final int ITERATIONS = 5000;
    private static final int KEY_BITS = 256;

    private KeyCreationRequest mRequest;

    public void setRequest(KeyCreationRequest request) {
        mRequest = request;
    }

    public void buildEncryptionKey(String password) {
        build(password, "api_salt");
    }

    public void buildHmacKey(String password) {
        build(password, "api_hmac_salt");
    }

    private void build(String password, String saltPreference) {
        String salt = AppComponents.getInstance().getPreferences().getString(saltPreference, null);
        // With no salt, the method logs and returns without storing a key or running the callback,
        // so a caller waiting for onKeyStored gets no answer.
        if (salt == null || salt.isEmpty()) {
            DebugLogger.error("KeyBuilder", "no " + saltPreference + " to derive a key from");
            return;
        }
        mRequest.getKeyStore().storeKey(mRequest.getKeyType(),
                derive(password, salt.getBytes(StandardCharsets.UTF_8)));
        mRequest.getCallback().onKeyStored();
    }

    static byte[] derive(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // An algorithm missing from the platform is turned into an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
