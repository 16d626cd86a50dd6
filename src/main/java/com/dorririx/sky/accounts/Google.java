/*
 * Connects Google Sign-In to the game's account layer. It keeps one SystemAccountClientInfo up to
 * date and passes it to the callback on every state change. Initialize must run first. Each
 * onResume then checks for Play services and builds the sign-in client once. On the first resume,
 * or after services were missing, it tries the cached account and then a silent sign-in. SignIn
 * opens the interactive intent, whose outcome arrives through onActivityResult. Silent and
 * interactive results both go through handleSignInResult, which routes to handleSignedIn or
 * handleNotSignedIn. SignIn, SignOut and RefreshCredentials do nothing until onResume has found
 * Play services.
 */
package com.dorririx.sky.accounts;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorririx.sky.GameActivity;
import com.dorririx.sky.R;

public class Google implements SystemAccountInterface, GameActivity.OnActivityResultListener {

    /**
     * Request code given to startActivityForResult and matched in onActivityResult, so results for
     * other request codes are ignored here.
     */
    private static final int RC_SIGN_IN = 140;

    private GameActivity m_activity;
    private UpdateClientInfoCallback m_callback;
    /**
     * The single info object every path mutates; the same instance is passed to m_callback after
     * each change.
     */
    private SystemAccountClientInfo m_accountClientInfo;
    /**
     * Written only by onResume, so sign-in, sign-out and refresh stay no-ops before the first
     * resume.
     */
    private boolean mGooglePlayServicesAvailable;
    /**
     * Built lazily in onResume and set back to null when Play services become unavailable, which
     * forces a rebuild on a later resume.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the last signed-in account; handleNotSignedIn resets it to null, and GetAccount
     * exposes it.
     */
    private GoogleSignInAccount mAccount;

    @Override
    public void Initialize(GameActivity activity, UpdateClientInfoCallback updateClientInfoCallback)
    {
        // cache variables
        m_activity = activity;
        m_callback = updateClientInfoCallback;

        m_accountClientInfo = new SystemAccountClientInfo();
        m_accountClientInfo.accountType = SystemAccountType.kSystemAccountType_Google;
        // Starting in Initializing makes the first onResume probe for a cached or silently
        // restorable account.
        m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_Initializing;

        mGooglePlayServicesAvailable = false;
    }

    @Override
    public SystemAccountClientInfo GetClientInfo()
    {
        return m_accountClientInfo;
    }

    @Override
    public void SignIn()
    {
        if (mGooglePlayServicesAvailable)
        {
            // Set before posting, so GetClientInfo reports SigningIn at once, even before the UI
            // thread runs the block.
            m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SigningIn;

            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // notify UI
                    m_callback.UpdateClientInfo(m_accountClientInfo);

                    // setup callback
                    m_activity.AddOnActivityResultListener(Google.this);

                    // request sign in
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // The listener registered just above receives this request's result;
                    // onActivityResult removes it once RC_SIGN_IN arrives, so each SignIn adds it
                    // afresh.
                    m_activity.startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            });
        }
    }

    @Override
    public void SignOut()
    {
        if (mGooglePlayServicesAvailable)
        {
            m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SigningOut;

            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // notify UI
                    m_callback.UpdateClientInfo(m_accountClientInfo);

                    // The completion listener does not inspect the task, so the state ends at
                    // SignedOut whether or not sign-out succeeded; the update is posted back to
                    // the UI thread.
                    mGoogleSignInClient.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    m_activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedOut;
                                            m_callback.UpdateClientInfo(m_accountClientInfo);
                                        }
                                    });
                                }
                            });
                }
            });
        }
    }

    @Override
    public void RefreshCredentials()
    {
        // to refresh your ID token, you need to call silentSignIn(), which
        // launches an async task to refresh your token

        if (mGooglePlayServicesAvailable)
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, where silentSignIn attaches an activity-scoped
                    // completion listener.
                    silentSignIn();
                }
            });
        }
    }

    public void onResume()
    {
        // check google play services
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(m_activity);

        // Every resume re-evaluates availability, so services that appear later re-enable sign-in
        // without a restart.
        mGooglePlayServicesAvailable = (status == ConnectionResult.SUCCESS);
        if (mGooglePlayServicesAvailable)
        {
            // The client is created once and reused across resumes; it requests the user id, email
            // and an ID token for the backend client id string resource.
            if (mGoogleSignInClient == null)
            {
                // configure google signin
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .requestEmail()
                        .requestIdToken(m_activity.getString(R.string.backend_google_client_id))
                        .build();

                // build a google signin client with the options specified by gso
                mGoogleSignInClient = GoogleSignIn.getClient(m_activity, gso);
            }

            // Only these two states trigger the automatic probe. For example, after a silent
            // failure has set NeedsToShowUI, later resumes leave it alone until SignIn is called.
            if (m_accountClientInfo.state == SystemAccountClientState.kSystemAccountClientState_Initializing ||
                m_accountClientInfo.state == SystemAccountClientState.kSystemAccountClientState_NotAvailable)
            {
                // check for an existing signed in account
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(m_activity);

                // check if the user has signed in
                boolean hasSignedIn = GoogleSignIn.hasPermissions(account, mGoogleSignInClient.getApiOptions().getScopeArray());
                // True when the cached account already grants every scope the client asks for; it
                // is reported directly, with no network call.
                if (hasSignedIn)
                {
                    handleSignedIn(account);
                }
                else
                {
                    // user hasn't signed in, try silent signin
                    silentSignIn();
                }
            }
        }
        else
        {
            mGoogleSignInClient = null;
            // Because the state is now NotAvailable, a later resume with services present passes
            // the check above and probes again.
            handleNotSignedIn(SystemAccountClientState.kSystemAccountClientState_NotAvailable, null);
        }
    }

    public GoogleSignInAccount GetAccount()
    {
        return mAccount;
    }

    // region Interface: GameActivity.OnActivityResultListener

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes are ignored, and the listener stays registered.
        if (requestCode == RC_SIGN_IN)
        {
            // when the signin intent returns, parse the intent to get the result and idToken
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task, false);
            m_activity.RemoveOnActivityResultListeners(this);
        }
    }

    // endregion


    // region Private

    private void silentSignIn()
    {
        // try silent signin:
        // - force a refresh of the users tokens to get an up-to-date idToken
        Task<GoogleSignInAccount> pendingResult = mGoogleSignInClient.silentSignIn()
                .addOnCompleteListener(m_activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        // The silent flag makes a failure become NeedsToShowUI instead of Error.
                        handleSignInResult(task, true);
                    }
                });

        // the task may have completed while adding the listener, so double check
        if (pendingResult.isSuccessful() || pendingResult.isComplete()) {
            handleSignInResult(pendingResult, true);
        }
    }

    /**
     * task.getResult(ApiException.class) returns the account or rethrows the task's ApiException.
     * The catch maps silent failures to NeedsToShowUI with no error text, and interactive failures
     * to Error with the status code's name.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task, boolean silentSignin) {
        try {
            // Signed in successfully
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            handleSignedIn(acct);
        } catch (ApiException e) {

            if (silentSignin)
            {
                // can't automatically sign in state - UI is required by user
                // - we'll require the user to sign in to proceed
                handleNotSignedIn(SystemAccountClientState.kSystemAccountClientState_NeedsToShowUI, null);
            }
            else
            {
                // error during sign in

                // Signed out, show unauthenticated UI.
                String statusCodeString = GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode());

                handleNotSignedIn(SystemAccountClientState.kSystemAccountClientState_Error, statusCodeString);
            }
        }
    }

    /**
     * Maps the account: Google id to accountId, ID token to signature, email to alias. It then
     * marks SignedIn and notifies.
     */
    private void handleSignedIn(GoogleSignInAccount account)
    {
        mAccount = account;

        m_accountClientInfo.accountId = mAccount.getId();
        m_accountClientInfo.signature = mAccount.getIdToken();
        m_accountClientInfo.alias = mAccount.getEmail();
        m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedIn;
        m_callback.UpdateClientInfo(m_accountClientInfo);
    }

    /**
     * Blanks the identity fields to empty strings rather than null and records the error, which is
     * null for NotAvailable and NeedsToShowUI.
     */
    private void handleNotSignedIn(SystemAccountClientState clientState, String error)
    {
        mAccount = null;

        m_accountClientInfo.accountId = "";
        m_accountClientInfo.signature = "";
        m_accountClientInfo.alias = "";
        m_accountClientInfo.error = error;
        m_accountClientInfo.state = clientState;
        m_callback.UpdateClientInfo(m_accountClientInfo);
    }

    // endregion
}
