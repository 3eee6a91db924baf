package com.server.auditor.ssh.client.notifications;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.server.auditor.ssh.client.utils.logging.DebugLogger;

import pushservice.client.PushClient;

/**
 * Gets the device's push token from the push service and hands it to the token callback.
 */
public class PushNotificationManager {
    private static final String TAG = "Push";

    private final PushClient mClient;
    private PushTokenCallback mTokenCallback;

    /**
     * Package-private; create it through PushNotifications.getManager.
     */
    PushNotificationManager(Context context) {
        mClient = PushClient.getInstance(context);
    }

    public void setTokenCallback(PushTokenCallback callback) {
        mTokenCallback = callback;
    }

    /** Answers the token callback at once: the token, or unavailable when there is none. */
    public void requestToken(Activity activity) {
        // Availability is checked first, so the client is asked for a token only when the service
        // is available.
        String token = checkAvailability(activity) ? mClient.getToken() : null;
        // Without a callback, only the availability check and its log take effect.
        if (mTokenCallback == null) {
            return;
        }
        // An empty token counts as unavailable, the same as null.
        if (TextUtils.isEmpty(token)) {
            mTokenCallback.onTokenUnavailable();
        } else {
            mTokenCallback.onTokenReceived(token);
        }
    }

    /** Whether the push service can be used; logs it when it cannot. */
    public boolean checkAvailability(Activity activity) {
        boolean available = mClient.isAvailable();
        if (!available) {
            DebugLogger.error(TAG, "push service unavailable for " + activity.getLocalClassName());
        }
        return available;
    }
}
