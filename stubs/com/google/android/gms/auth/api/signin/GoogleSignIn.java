// Stand-in for Play services' GoogleSignIn entry point: builds clients, reads the sign-in
// screen's result Intent and keeps the last signed-in account of the application; see README.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;

public final class GoogleSignIn {

    /** Action of the Intent returned by GoogleSignInClient.getSignInIntent(). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.stub.SIGN_IN";

    // Extras of the sign-in Intent: String[] scope URIs asked for; String server client id (null if none).
    public static final String EXTRA_REQUESTED_SCOPES = "com.google.android.gms.auth.stub.REQUESTED_SCOPES";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.stub.SERVER_CLIENT_ID";

    // Extras of the result Intent the screen returns: String id (required for success), String
    // e-mail, String ID token, String[] granted scope URIs (absent = none), int status code
    // (a non-success code fails with ApiException(code)).
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.stub.ACCOUNT_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.stub.EMAIL";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.stub.ID_TOKEN";
    public static final String EXTRA_GRANTED_SCOPES = "com.google.android.gms.auth.stub.GRANTED_SCOPES";
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.auth.stub.STATUS_CODE";

    /** Application the remembered account belongs to; another application starts empty. */
    private static Context owner;
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account(context, false, null);
    }

    /** False for a null account; true when the account was granted every one of the scopes. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the sign-in screen's result. A null Intent or one without an account id means the
     * user left without choosing: SIGN_IN_CANCELLED. A non-success EXTRA_STATUS_CODE fails with
     * that code. Otherwise the account becomes the application's last signed-in account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return failure(GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        }
        Status status = new Status(data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.SUCCESS));
        String id = data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (!status.isSuccess() || id == null) {
            return failure(status.isSuccess() ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED : status.getStatusCode());
        }
        String[] granted = data.getStringArrayExtra(EXTRA_GRANTED_SCOPES);
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN),
                granted == null ? Collections.<String>emptyList() : Arrays.asList(granted));
        return Tasks.forResult(account(null, true, account));
    }

    static <T> Task<T> failure(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    /**
     * The application's last signed-in account, replaced by newAccount when set is true. The
     * application is the process's (under Robolectric, each test's), else the context's.
     */
    static synchronized GoogleSignInAccount account(Context context, boolean set, GoogleSignInAccount newAccount) {
        // The account is kept only in memory here. Play services stores it, so there it survives a
        // process restart.
        Context application = ActivityThread.currentApplication();
        if (application == null && context != null) {
            application = context.getApplicationContext();
        }
        if (application != null && application != owner) {
            owner = application;
            lastAccount = null;
        }
        if (set) {
            lastAccount = newAccount;
        }
        return lastAccount;
    }
}
