// Stand-in for Google Sign-In (not available here): the scopes and client id asked for.
package com.google.android.gms.auth.api.signin;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestScope("openid").requestScope("profile").build();

    public final Set<String> scopes;
    public final String serverClientId;

    GoogleSignInOptions(Set<String> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private final Set<String> scopes = new LinkedHashSet<String>();
        private String serverClientId;

        Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
        }

        Builder requestScope(String scope) {
            scopes.add(scope);
            return this;
        }

        public Builder requestEmail() {
            return requestScope("email");
        }

        /**
         * requestIdToken and requestServerAuthCode share one field here, so the last client id
         * wins, while Google's builder records each request separately.
         */
        public Builder requestIdToken(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<String>(scopes), serverClientId);
        }
    }
}
