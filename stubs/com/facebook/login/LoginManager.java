// Stand-in for the Facebook SDK's login manager: starts the login screen for a result and turns
// that result into a current AccessToken and a FacebookCallback<LoginResult> call; see README.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class LoginManager {

    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE_LOGIN = 0xFA01;
    /** Action of the login screen's Intent. */
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";

    /** String[] in the login Intent: the requested read permissions. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.extra.PERMISSIONS";

    // Extras of the result Intent the screen returns: String user id and String token (both
    // required for success), String name (answered later by the "me" request), String[] granted
    // permissions (absent = none), long expiry in epoch ms (absent = DEFAULT_LIFETIME_MILLIS from
    // now), String error message (present = the login failed with it).
    public static final String EXTRA_USER_ID = "com.facebook.stub.extra.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.stub.extra.TOKEN";
    public static final String EXTRA_NAME = "com.facebook.stub.extra.NAME";
    public static final String EXTRA_GRANTED_PERMISSIONS = "com.facebook.stub.extra.GRANTED_PERMISSIONS";
    public static final String EXTRA_EXPIRES_AT = "com.facebook.stub.extra.EXPIRES_AT";
    public static final String EXTRA_ERROR = "com.facebook.stub.extra.ERROR";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.register(REQUEST_CODE_LOGIN, (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /** Clears the current access token. */
    public void logOut() {
        // Clears only the token. The SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * An EXTRA_ERROR fails; RESULT_OK with user id and token succeeds (the token becomes current);
     * RESULT_OK without them fails; any other result code cancels.
     */
    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        Intent result = data != null ? data : new Intent();
        String error = result.getStringExtra(EXTRA_ERROR);
        String userId = result.getStringExtra(EXTRA_USER_ID);
        String token = result.getStringExtra(EXTRA_TOKEN);
        String[] granted = result.getStringArrayExtra(EXTRA_GRANTED_PERMISSIONS);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (userId == null || token == null) {
            callback.onError(new FacebookException("Login result carries no user id or access token"));
        } else {
            long expiresAt = System.currentTimeMillis() + AccessToken.DEFAULT_LIFETIME_MILLIS;
            AccessToken accessToken = new AccessToken(token, userId, result.getStringExtra(EXTRA_NAME),
                    granted != null ? Arrays.asList(granted) : Collections.<String>emptyList(),
                    result.getLongExtra(EXTRA_EXPIRES_AT, expiresAt));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
