// Stand-in for Google Sign-In (not available here): the account that the picker returned.
package com.google.android.gms.auth.api.signin;

import java.util.Set;

public class GoogleSignInAccount {
    // Extras of the account picker's result
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";
    public static final String EXTRA_GRANTED_SCOPES = "grantedScopes";

    private final String email;
    private final String serverAuthCode;
    private final Set<String> grantedScopes;

    public GoogleSignInAccount(String email, String serverAuthCode, Set<String> grantedScopes) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = grantedScopes;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public Set<String> getGrantedScopes() {
        return grantedScopes;
    }
}
