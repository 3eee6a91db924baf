/*
 * Stand-in for the Google sign-in library's credential request: whether password credentials
 * are asked for.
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

    public static final class Builder {
        private boolean mPasswordLoginSupported;

        public Builder setPasswordLoginSupported(boolean passwordLoginSupported) {
            mPasswordLoginSupported = passwordLoginSupported;
            return this;
        }

        /**
         * Builds even with no sign-in method asked, where the library's build throws.
         */
        public CredentialRequest build() {
            return new CredentialRequest(mPasswordLoginSupported);
        }
    }
}
