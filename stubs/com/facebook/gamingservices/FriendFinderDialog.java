// Stand-in for the Facebook SDK's friend finder dialog: starts the friend finder screen for a
// result and reports it to a FacebookCallback<Result>; see README.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class FriendFinderDialog {

    /** Request code the friend finder screen is started with. */
    public static final int REQUEST_CODE_FRIEND_FINDER = 0xFA02;
    /** Action of the friend finder screen's Intent. */
    public static final String ACTION_FRIEND_FINDER = "com.facebook.stub.FRIEND_FINDER";
    /** String in the result Intent: an error message; present means the dialog failed with it. */
    public static final String EXTRA_ERROR = "com.facebook.stub.extra.ERROR";

    /** The (empty) outcome of a friend finder dialog the user finished. */
    public static final class Result {
        private Result() { }
    }

    private final Activity activity;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    /** EXTRA_ERROR fails; RESULT_OK succeeds; any other result code cancels. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE_FRIEND_FINDER, (resultCode, data) -> {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show() {
        activity.startActivityForResult(new Intent(ACTION_FRIEND_FINDER), REQUEST_CODE_FRIEND_FINDER);
    }
}
