// Stand-in for Play services' GoogleSignInAccount: the account a sign-in screen returned (id,
// e-mail, ID token) and the scopes it was granted; see README.
package com.google.android.gms.auth.api.signin;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String idToken;
    /** Granted scope URIs. */
    final Set<String> grantedScopes;

    GoogleSignInAccount(String id, String email, String idToken, Collection<String> grantedScopes) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getIdToken() { return idToken; }
}
