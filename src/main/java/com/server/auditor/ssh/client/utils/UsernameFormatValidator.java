package com.server.auditor.ssh.client.utils;

import android.util.Patterns;

/**
 * Checks that an account name has the form of an email address.
 */
public class UsernameFormatValidator {
    public static boolean isValid(String username) {
        // Null is invalid, and the whole text must match, not just part of it.
        return username != null && Patterns.EMAIL_ADDRESS.matcher(username).matches();
    }
}
