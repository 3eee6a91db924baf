package com.server.auditor.ssh.client.notifications;

/**
 * Answer to PushNotificationManager.requestToken: the device's push token, or that there is none.
 */
public interface PushTokenCallback {
    /**
     * Called for a null or empty token, including when the service is unavailable.
     */
    void onTokenUnavailable();

    void onTokenReceived(String token);
}
