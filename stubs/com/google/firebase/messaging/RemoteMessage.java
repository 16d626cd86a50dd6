// Stand-in for Firebase Cloud Messaging's RemoteMessage; see README.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/** A push message read from the Bundle FCM delivers it in. */
public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    /**
     * The message's own keys: every extra except FCM's ("google.*", "gcm.*", "from",
     * "collapse_key", "message_type").
     */
    @SuppressWarnings("deprecation")
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key")
                    && !key.equals("message_type")) {
                // Every non-null value is turned into a string here, while Firebase's getData
                // keeps only String values.
                data.put(key, String.valueOf(value));
            }
        }
        return Collections.unmodifiableMap(data);
    }

    /** The notification part, or null when the bundle carries none of its keys. */
    public Notification getNotification() {
        for (String key : Notification.KEYS) {
            if (bundle.containsKey(Notification.PREFIX + key)) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    /** Notification fields, read from the "gcm.notification.*" keys. */
    public static class Notification {
        static final String PREFIX = "gcm.notification.";
        static final String[] KEYS = {"title", "body", "title_loc_key", "title_loc_args",
                "body_loc_key", "body_loc_args"};
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() {
            return bundle.getString(PREFIX + "title");
        }

        public String getBody() {
            return bundle.getString(PREFIX + "body");
        }

        public String getTitleLocalizationKey() {
            return bundle.getString(PREFIX + "title_loc_key");
        }

        public String[] getTitleLocalizationArgs() {
            return args(PREFIX + "title_loc_args");
        }

        public String getBodyLocalizationKey() {
            return bundle.getString(PREFIX + "body_loc_key");
        }

        public String[] getBodyLocalizationArgs() {
            return args(PREFIX + "body_loc_args");
        }

        /** A JSON array string such as ["a","b"]; null when absent or not a JSON array. */
        private String[] args(String key) {
            String json = bundle.getString(key);
            if (json == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(json);
                String[] result = new String[array.length()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = array.optString(i);
                }
                return result;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
