package com.server.auditor.ssh.client.utils.logging;

import android.util.Log;

/**
 * The app's log lines, handed to the system log.
 */
public class DebugLogger {
    /**
     * Tag and message go straight to logcat, with no filtering here.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
