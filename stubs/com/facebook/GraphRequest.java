// Stand-in for the Facebook SDK's GraphRequest, "me" request only: answers the id and name that
// the login returned for the token; see README.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The "fields" parameter (comma-separated, of "id" and "name") picks what is answered. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
    }

    /** Answers on the main looper; see answer() for what. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    /**
     * A token is known while it is the current one (same token string); a known, unexpired token
     * answers an object with the requested fields (default id,name), any other answers null.
     */
    private void answer() {
        // Answered from the current token, never from the Graph API. A valid token that is no
        // longer current counts as unknown here.
        AccessToken current = AccessToken.getCurrentAccessToken();
        boolean known = accessToken != null && current != null
                && current.getToken().equals(accessToken.getToken());
        JSONObject object = known && !accessToken.isExpired() ? fields(current) : null;
        String error = !known ? "unknown access token" : object == null ? "access token expired" : null;
        callback.onCompleted(object, new GraphResponse(object, error));
    }

    private JSONObject fields(AccessToken token) {
        JSONObject object = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.trim().equals("id")) {
                    object.put("id", token.getUserId());
                } else if (field.trim().equals("name")) {
                    object.putOpt("name", token.getName());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
