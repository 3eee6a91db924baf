package com.server.auditor.ssh.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * First-launch bookkeeping, the text encoding of encrypted values stored in the database, and
 * host icon names.
 */
public final class FirstLaunchUtils {
    private static final String FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String SHOULD_SEND_PURCHASE_DIALOG_OPEN_EVENT = "should_send_purchase_dialog_open_event";

    private FirstLaunchUtils() {
    }

    /**
     * Encodes text (e.g. a ciphertext) for a database column; null stays null.
     */
    public static String encode(String text) {
        // NO_WRAP keeps the result on one line with no trailing newline. UTF-8 is used both here
        // and in decode, so non-ASCII text comes back unchanged.
        return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Inverse of encode; null stays null.
     */
    public static String decode(String encoded) {
        // Text that is not Base64 makes Base64.decode throw IllegalArgumentException.
        return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Icon names are kept trimmed and lower case, e.g. " Ubuntu" becomes "ubuntu"; blank gives null.
     */
    public static String normalizeIcon(String icon) {
        // Text of only spaces counts as blank.
        if (icon == null || TextUtils.isEmpty(icon.trim())) {
            return null;
        }
        // Locale.US keeps the lower-casing the same whatever the device language is.
        return icon.trim().toLowerCase(Locale.US);
    }

    public static boolean isFirstLaunchCompleted(Context context) {
        // Only the key's presence is checked, not its value.
        return getPreferences(context).contains(FIRST_LAUNCH_TIME);
    }

    /**
     * Milliseconds of the first launch, or null before it is marked.
     */
    public static Long getFirstLaunchTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The contains check is needed because the default 0 from getLong could not be told apart
        // from a stored time.
        return preferences.contains(FIRST_LAUNCH_TIME) ? preferences.getLong(FIRST_LAUNCH_TIME, 0) : null;
    }

    /**
     * Marks the first launch once: keeps its time and asks for the purchase dialog open event.
     */
    public static void setFirstLaunchCompleted(Context context) {
        // A second call changes nothing, so both the first time and the flag are set only once.
        if (!isFirstLaunchCompleted(context)) {
            getPreferences(context).edit()
                    .putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis())
                    .putBoolean(SHOULD_SEND_PURCHASE_DIALOG_OPEN_EVENT, true)
                    .apply();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
