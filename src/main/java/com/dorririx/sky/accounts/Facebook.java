/*
 * Connects Facebook login to the game's account interface. Initialize builds the client info,
 * registers a login callback and checks the cached access token. Sign-in, token refresh and
 * permission requests each end in OnFacebookSignedIn, which runs a Graph request and then fills in
 * id, token, permissions and name, or in OnFacebookSignedOut, which clears them. Every outcome is
 * pushed to the UpdateClientInfoCallback given to Initialize, so Initialize must run before any
 * other method. Login and dialog results reach the SDK's CallbackManager only after this object
 * has registered itself as an activity result listener on the GameActivity.
 */
package com.dorririx.sky.accounts;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorririx.sky.GameActivity;

import java.util.Arrays;

import org.json.JSONObject;

public class Facebook implements SystemAccountInterface, GameActivity.OnActivityResultListener {
	// // // // // // // // // // // //
	// Definitions
	// // // // // // // // // // // //
	public interface OnCallback {
		public void onCallback(boolean success, String message);
	}

	// // // // // // // // // // // //
	// Fields
	// // // // // // // // // // // //
	private SystemAccountClientInfo m_accountClientInfo;
	private GameActivity m_activity;
	private UpdateClientInfoCallback m_callback;
	private	CallbackManager m_callbackManager;
	/**
	 * Non-null while a GetAppFriendsPermission request is pending; the next sign-in or sign-out
	 * outcome reports to it and then clears it.
	 */
	private OnCallback m_permissionCallback;
	
	// // // // // // // // // // // //
	// Methods
	// // // // // // // // // // // //
	public void Initialize(final GameActivity activity, final UpdateClientInfoCallback callback) {
		m_activity = activity;
		m_callback = callback;
		
		m_accountClientInfo = new SystemAccountClientInfo();
		m_accountClientInfo.accountType = SystemAccountType.kSystemAccountType_Facebook;
		m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_Initializing;
		
		// Shared by the login callback and by friend finder dialogs; onActivityResult forwards
		// results into it.
		m_callbackManager = CallbackManager.Factory.create();

		// Register sign-in callback
		LoginManager.getInstance().registerCallback(m_callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						OnFacebookSignedIn(loginResult.getAccessToken());
					}

					@Override
					public void onCancel() {
						OnFacebookSignedOut(SystemAccountClientState.kSystemAccountClientState_SignedOut, null);
					}

					@Override
					public void onError(FacebookException exception) {
						OnFacebookSignedOut(SystemAccountClientState.kSystemAccountClientState_SignedOut, exception.getLocalizedMessage());
					}
				});

		// Three startup cases: an expired token triggers a refresh, a valid token goes straight to
		// the signed-in path, and no token reports SignedOut at once.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			if (accessToken.isExpired()) {
				RefreshCredentials();
			} else {
				OnFacebookSignedIn(accessToken);
			}
		} else {
			OnFacebookSignedOut(SystemAccountClientState.kSystemAccountClientState_SignedOut, null);
		}
	}
	
	public SystemAccountClientInfo GetClientInfo() {
		return m_accountClientInfo;
	}

	public void SignIn() {
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				// The SigningIn state is reported before the login screen opens, and the listener
				// is added so that the login result reaches m_callbackManager.
				m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SigningIn;
				m_callback.UpdateClientInfo(m_accountClientInfo);
				m_activity.AddOnActivityResultListener(Facebook.this);
				LoginManager.getInstance().logInWithReadPermissions(
						m_activity,
						Arrays.asList("public_profile", "user_friends"));
			}
		});
	}

	public void SignOut() {
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginManager.getInstance().logOut();
				OnFacebookSignedOut(SystemAccountClientState.kSystemAccountClientState_SignedOut, null);
			}
		});
	}

	public void RefreshCredentials() {
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
					@Override
					public void OnTokenRefreshed(final AccessToken accessToken) {
						OnFacebookSignedIn(accessToken);
					}
					
					@Override
					public void OnTokenRefreshFailed(final FacebookException exception) {
						OnFacebookSignedOut(SystemAccountClientState.kSystemAccountClientState_SignedOut, exception.getLocalizedMessage());
					}
				});
			}
		});
	}

	public boolean HasAppFriendsPermission() {
		// The permissions are stored as a comma-joined string built in OnFacebookSignedIn, for
		// example "public_profile,user_friends"; after sign-out the string is empty, so this
		// returns false.
		return m_accountClientInfo.permissions != null && m_accountClientInfo.permissions.contains("user_friends");
	}

	/**
	 * Returns false without starting a login while another request is pending; otherwise returns
	 * true, and the answer arrives later through the callback.
	 */
	public boolean GetAppFriendsPermission(final OnCallback callback) {
		if(m_permissionCallback != null) {
			return false;
		}

		m_permissionCallback = callback;

		// Add the activity result listener so that we can pickup the login response
		m_activity.AddOnActivityResultListener(this);

		LoginManager.getInstance().logInWithReadPermissions(
				m_activity,
				Arrays.asList("public_profile", "user_friends"));

		return true;
	}

	/**
	 * The result comes back through m_callbackManager: success gives (true, null), cancel gives
	 * (false, null), and an error gives false with the exception text.
	 */
	public void ShowFriendFinderDialog(final OnCallback callback) {
		FriendFinderDialog friendFinderDialog = new FriendFinderDialog(m_activity);

		// Add the activity result listener so that we can pickup the dialog response
		m_activity.AddOnActivityResultListener(this);

		// Register the callback
		friendFinderDialog.registerCallback(
				m_callbackManager,
				new FacebookCallback<FriendFinderDialog.Result>() {
					@Override
					public void onSuccess(FriendFinderDialog.Result result) {
						callback.onCallback(true, null);
					}

					@Override
					public void onCancel() {
						callback.onCallback(false, null);
					}

					@Override
					public void onError(FacebookException exception) {
						callback.onCallback(false, exception.toString());
					}
				});

		// Show the dialog
		friendFinderDialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Client info is only updated when the Graph response completes, so the state stays as it was
	 * until then; if the response object is null, the alias becomes empty.
	 */
	private void OnFacebookSignedIn(final AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						m_accountClientInfo.accountId = accessToken.getUserId();
						m_accountClientInfo.signature = accessToken.getToken();
						m_accountClientInfo.permissions = String.join(",", accessToken.getPermissions());
						m_accountClientInfo.alias = (object != null) ? object.optString("name", "") : "";
						m_accountClientInfo.state = SystemAccountClientState.kSystemAccountClientState_SignedIn;
						m_callback.UpdateClientInfo(m_accountClientInfo);

						// Resolves a pending permission request with whether user_friends was
						// granted, then clears it so that a new request can be made.
						if(m_permissionCallback != null) {
							m_permissionCallback.onCallback(HasAppFriendsPermission(), null);
							m_permissionCallback = null;
						}
					}
				});

		Bundle parameters = new Bundle();
		// Limits the Graph response to the id and name fields; only name is read.
		parameters.putString("fields", "id,name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * When a permission request is pending, it receives false plus the message and the stored
	 * fields and state are left as they were; otherwise the identity fields are emptied and the
	 * given state is set.
	 */
	private void OnFacebookSignedOut(final SystemAccountClientState state, final String message) {
		if(m_permissionCallback != null) {
			m_permissionCallback.onCallback(false, message);
			m_permissionCallback = null;
		} else {
			m_accountClientInfo.accountId = "";
			m_accountClientInfo.signature = "";
			m_accountClientInfo.alias = "";
			m_accountClientInfo.permissions = "";
			m_accountClientInfo.state = state;
		}
		// Runs in both branches, so the game is updated even when only the pending permission
		// callback was resolved.
		m_callback.UpdateClientInfo(m_accountClientInfo);
	}
}
