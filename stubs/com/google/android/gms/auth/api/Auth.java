// Stand-in for Google Sign-In (not available here): the account picker is started by intent and
// answers with the chosen account in its result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        public static final String EXTRA_CLIENT_ID = "clientId";
        public static final String EXTRA_SCOPES = "scopes";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN)
                    .setPackage("com.google.android.gms")
                    .putExtra(EXTRA_CLIENT_ID, client.signInOptions.serverClientId)
                    .putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<String>(client.signInOptions.scopes));
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) == null) {
                return new GoogleSignInResult(null);
            }
            ArrayList<String> scopes = data.getStringArrayListExtra(GoogleSignInAccount.EXTRA_GRANTED_SCOPES);
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
                    data.getStringExtra(GoogleSignInAccount.EXTRA_SERVER_AUTH_CODE),
                    new LinkedHashSet<String>(scopes == null ? new ArrayList<String>() : scopes)));
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Always succeeds at once with status 0 and signs nothing out, while Google's signOut
            // clears the signed-in account asynchronously.
            return new PendingResult<Status>(new Status(0));
        }
    }
}
