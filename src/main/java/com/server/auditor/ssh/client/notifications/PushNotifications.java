package com.server.auditor.ssh.client.notifications;

import android.content.Context;

/**
 * Entry point to the device's push notifications.
 */
public class PushNotifications {
    public static PushNotificationManager getManager(Context context) {
        // Returns a new manager on each call, so a callback set on one manager is not shared.
        return new PushNotificationManager(context);
    }
}
