/*
 * Stand-in for the Google sign-in library's result interface (obfuscated name g_2, as the app
 * calls it): every answer of the in-process API carries a Status.
 */
package com.google.android.gms.common.api;

public interface g_2 {

    Status getStatus();
}
