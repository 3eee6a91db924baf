/*
 * Stand-in for the Google sign-in library's auth entry point: CREDENTIALS_API is the API a client
 * is built with, CredentialsApi the in-memory credential store.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialStore;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api CREDENTIALS_API = new Api();
    public static final CredentialStore CredentialsApi = new CredentialStore();

    private Auth() {
    }
}
