/*
 * Stand-in for the Google sign-in library's credentials API: keeps the last saved credential in
 * memory for the whole process, so a later activity (or a test) can ask for it. Asking with
 * nothing saved answers status 4 (sign-in required), not a success.
 */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class CredentialStore {

    private static final int SIGN_IN_REQUIRED = 4;

    private static volatile Credential sSaved;

    /** Saves a credential; it replaces the one saved before. */
    public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
        // Always succeeds; the library may instead need the user to confirm saving.
        sSaved = credential;
        return new PendingResult<>(new Status(0, "Credential saved"));
    }

    /** Asks for the saved credential. */
    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        Credential saved = sSaved;
        if (saved == null || !request.isPasswordLoginSupported()) {
            return new PendingResult<>(new CredentialRequestResult(new Status(SIGN_IN_REQUIRED, "No saved credential"), null));
        }
        return new PendingResult<>(new CredentialRequestResult(new Status(0, null), saved));
    }

    /** Forgets the saved credential, e.g. between tests. */
    public static void clear() {
        sSaved = null;
    }
}
