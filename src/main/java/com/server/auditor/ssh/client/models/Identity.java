/*
 * Holds the login data of one identity: title, username, password, an optional SSH key and its id,
 * plus a visibility flag. Only the username, password and key can be read back.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * The credentials a connection uses: username, decrypted password and optional SSH key.
 */
public class Identity {
    private String mTitle;
    private String mUsername;
    /**
     * Stored and returned exactly as passed to the constructor; this class does no encryption or
     * decryption.
     */
    private String mPassword;
    private SshKeyDBModel mSshKey;
    private long mId;
    private boolean mIsVisible;

    /**
     * The SSH key may be null when the identity logs in by password only.
     */
    public Identity(String title, String username, String password, SshKeyDBModel sshKey, long id, boolean isVisible) {
        mTitle = title;
        mUsername = username;
        mPassword = password;
        mSshKey = sshKey;
        mId = id;
        mIsVisible = isVisible;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public SshKeyDBModel getSshKey() {
        return mSshKey;
    }
}
