/*
 * Stand-in for the Google sign-in library's result interface: every answer of the in-process API
 * carries a Status.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
