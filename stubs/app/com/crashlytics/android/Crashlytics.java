// Stand-in for the crash reporting library: only the call the app makes, which logs the exception.
package com.crashlytics.android;

import android.util.Log;

/**
 * Crash reporter stand-in; exceptions are written to the log.
 */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
