// Stand-in for Play services' GoogleSignInClient: hands out the sign-in screen's Intent and
// answers silent sign-in / sign-out from the application's last signed-in account; see README.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public GoogleSignInOptions getApiOptions() { return options; }

    /** Intent for the sign-in screen, carrying the requested scopes and server client id. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .setPackage(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE)
                .putExtra(GoogleSignIn.EXTRA_REQUESTED_SCOPES, options.scopes.toArray(new String[0]))
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    /** Forgets the last signed-in account; completes at once. */
    public Task<Void> signOut() {
        GoogleSignIn.account(context, true, null);
        return Tasks.forResult(null);
    }

    /** The last signed-in account, or ApiException(SIGN_IN_REQUIRED) when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.account(context, false, null);
        return account != null ? Tasks.forResult(account)
                : GoogleSignIn.<GoogleSignInAccount>failure(CommonStatusCodes.SIGN_IN_REQUIRED);
    }
}
