/*
 * Stand-in for the Google sign-in library's credential request result (obfuscated name a_2, as
 * the app calls it): its Status, and a() the credential found (null when none).
 */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g_2;

public final class a_2 implements g_2 {

    private final Status mStatus;
    private final Credential mCredential;

    a_2(Status status, Credential credential) {
        mStatus = status;
        mCredential = credential;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    /** The credential found, or null. */
    public Credential a() {
        return mCredential;
    }
}
