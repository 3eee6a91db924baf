/*
 * Stand-in for the Google sign-in library's auth entry point (obfuscated name a_2, as the app
 * calls it): e is the credentials API a client is built with, i the in-memory credential store.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialStore;
import com.google.android.gms.common.api.Api;

public final class a_2 {

    public static final Api e = new Api();
    public static final CredentialStore i = new CredentialStore();

    private a_2() {
    }
}
