package com.server.auditor.ssh.client.d.a;

/**
 * Encrypts and decrypts strings kept on the device; null in gives null out.
 */
public interface StringCryptor {
    String encrypt(String plainText);

    /**
     * Gives back the string that encrypt was given, or null when it cannot.
     */
    String decrypt(String cipherText);
}
