/*
 * Stand-in for the Google sign-in library's resolving result callbacks (obfuscated name f_2, as
 * the app calls it): a successful result goes to b(result), any other to b(status), since no
 * in-process status has a resolution to start for the activity.
 */
package com.google.android.gms.common.api;

import android.app.Activity;

public abstract class f_2 implements h<g_2> {

    public f_2(Activity activity, int requestCode) {
    }

    @Override
    public final void a(g_2 result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            b(result);
        } else {
            b(status);
        }
    }

    /** A failure that cannot be resolved. */
    public abstract void b(Status status);

    /** A success. */
    public abstract void b(g_2 result);
}
