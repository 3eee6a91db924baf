/*
 * Stand-in for the Google sign-in library's pending result: holds an answer that is already
 * known and hands it to the callback later, on the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends g_2> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /** Sets the result callback. */
    public void a(final h<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(mResult));
    }
}
