/*
 * Stand-in for the Google sign-in library: the failure a client's failed listener would receive.
 * The in-process client never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
