// Stand-in for Play services' GoogleSignInOptions: the set of scopes a sign-in asks for (plus the
// server client id an ID token is requested for); see README.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {

    /** Basic sign-in: asks for the user's profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton(Scopes.PROFILE), null);

    /** Scope URIs, in the order they were requested. */
    final Set<String> scopes;
    /** Server client id an ID token was requested for, or null. */
    final String serverClientId;

    private GoogleSignInOptions(Collection<String> scopes, String serverClientId) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.serverClientId = serverClientId;
    }

    public Scope[] getScopeArray() {
        Scope[] array = new Scope[scopes.size()];
        int i = 0;
        for (String uri : scopes) {
            array[i++] = new Scope(uri);
        }
        return array;
    }

    public static final class Builder {
        private final Set<String> scopes;
        private String serverClientId;

        public Builder(GoogleSignInOptions base) {
            scopes = new LinkedHashSet<>(base.scopes);
            serverClientId = base.serverClientId;
        }

        public Builder requestId() { // the "openid" scope
            scopes.add(Scopes.OPEN_ID);
            return this;
        }

        public Builder requestEmail() { // the "email" scope
            scopes.add(Scopes.EMAIL);
            return this;
        }

        public Builder requestIdToken(String serverClientId) { // implies the "openid" scope
            scopes.add(Scopes.OPEN_ID);
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, serverClientId);
        }
    }
}
