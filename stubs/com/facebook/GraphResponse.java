// Stand-in for the Facebook SDK's GraphResponse: what a Graph request answered (the object, or
// why there is none); see README.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject object;
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? "error=" + error : object) + "}";
    }
}
