/*
 * Stand-in for the Google sign-in library's credential request: whether password credentials
 * are asked for. a_2 is its builder.
 */
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {

    private final boolean mPasswordLoginSupported;

    private CredentialRequest(boolean passwordLoginSupported) {
        mPasswordLoginSupported = passwordLoginSupported;
    }

    boolean isPasswordLoginSupported() {
        return mPasswordLoginSupported;
    }

    /** Builder. */
    public static final class a_2 {
        private boolean mPasswordLoginSupported;

        /** Asks for password credentials or not. */
        public a_2 a(boolean passwordLoginSupported) {
            mPasswordLoginSupported = passwordLoginSupported;
            return this;
        }

        /** Builds the request. */
        public CredentialRequest a() {
            return new CredentialRequest(mPasswordLoginSupported);
        }
    }
}
