/*
 * Stand-in for the Google sign-in library's result callback (obfuscated name h, as the app calls
 * it): a(result) gets the answer on the main thread.
 */
package com.google.android.gms.common.api;

public interface h<R extends g_2> {

    void a(R result);
}
