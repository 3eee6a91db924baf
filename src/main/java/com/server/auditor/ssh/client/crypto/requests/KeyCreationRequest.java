/*
 * Bundles the key type to create, the SecretKeyStore that will hold it and the callback to notify;
 * all three fields are final and are only read back through the getters.
 */
package com.server.auditor.ssh.client.crypto.requests;

import com.server.auditor.ssh.client.crypto.SecretKeyStore;
import com.server.auditor.ssh.client.crypto.callbacks.KeyStoredCallback;

/**
 * Says which key a KeyBuilder makes, where it stores it and whom it tells.
 */
public class KeyCreationRequest {
    private final SecretKeyStore.KeyType mKeyType;
    private final SecretKeyStore mKeyStore;
    private final KeyStoredCallback mCallback;

    /**
     * No argument is checked, so a null given here comes back unchanged from the matching getter.
     */
    public KeyCreationRequest(SecretKeyStore.KeyType keyType, SecretKeyStore keyStore, KeyStoredCallback callback) {
        mKeyType = keyType;
        mKeyStore = keyStore;
        mCallback = callback;
    }

    public SecretKeyStore.KeyType getKeyType() {
        return mKeyType;
    }

    public SecretKeyStore getKeyStore() {
        return mKeyStore;
    }

    public KeyStoredCallback getCallback() {
        return mCallback;
    }
}
