package com.server.auditor.ssh.client.callbacks;

/**
 * What the hosting activity tells the account screen when sync results arrive.
 */
public interface UserProfileCallback {
    void markSyncFinished();

    void refreshAccountView();
}
