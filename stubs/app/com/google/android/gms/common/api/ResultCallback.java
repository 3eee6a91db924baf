/*
 * Stand-in for the Google sign-in library's result callback: onResult gets the answer on the main
 * thread.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
