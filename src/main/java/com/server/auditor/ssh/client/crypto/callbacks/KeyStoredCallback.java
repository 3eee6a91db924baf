package com.server.auditor.ssh.client.crypto.callbacks;

/**
 * Told by KeyBuilder when its key has been stored.
 */
public interface KeyStoredCallback {
    /**
     * When this runs, the key can already be read from its store.
     */
    void onKeyStored();
}
