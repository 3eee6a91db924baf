package com.server.auditor.ssh.client.synchronization.api;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Converts values between the forms the app stores and the forms the account server takes.
 */
public class VariablesConverter {

    /** The API name of a color scheme: "Solarized Dark" becomes "solarized-dark". */
    public static String deconvertToAPIColorScheme(String colorScheme) {
        // Null and empty names are returned unchanged.
        if (TextUtils.isEmpty(colorScheme)) {
            return colorScheme;
        }
        // Runs of whitespace or underscores become one hyphen. Locale.US keeps lowercasing
        // independent of the device's locale, e.g. " Tomorrow_Night  Blue " becomes
        // "tomorrow-night-blue".
        return colorScheme.trim().toLowerCase(Locale.US).replaceAll("[\\s_]+", "-");
    }
}
