/*
 * Stand-in for the Google sign-in library's resolving result callbacks: a successful result goes
 * to onSuccess, any other to onUnresolvableFailure, since no in-process status has a resolution to
 * start for the activity.
 */
package com.google.android.gms.common.api;

import android.app.Activity;

public abstract class ResolvingResultCallbacks implements ResultCallback<Result> {

    public ResolvingResultCallbacks(Activity activity, int requestCode) {
    }

    @Override
    public final void onResult(Result result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onUnresolvableFailure(status);
        }
    }

    public abstract void onUnresolvableFailure(Status status);

    public abstract void onSuccess(Result result);
}
