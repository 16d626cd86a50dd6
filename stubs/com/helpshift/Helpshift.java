// Stand-in for the Helpshift SDK's static Helpshift API; see README.
package com.helpshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Support screens are a plain AlertDialog (title "FAQs" or "Conversation", one "Close" button)
 * whose message lists the config: "tags: a, b", then each customIssueFields entry as
 * "name (type): value", then each customMetadata entry as "name: value" (entries sorted by name).
 * Events go to the listener through the main looper: "helpshiftSessionStarted" (and for a
 * conversation "conversationStart") when the dialog shows, "helpshiftSessionEnded" when it is
 * dismissed, "receivedUnreadMessageCount" in reply to {@link #requestUnreadMessageCount}.
 */
public final class Helpshift {
    /** Oldest Android version the stand-in accepts in {@link #install}. */
    public static final int MIN_SDK_VERSION = 21;

    private static volatile HelpshiftEventsListener listener;
    private static int unreadCount;
    private static String pushToken;

    private Helpshift() { }

    public static void install(Application application, String appId, String domain,
                               Map<String, Object> config) throws UnsupportedOSVersionException {
        // appId, domain and config are ignored here, while the Helpshift SDK uses them to reach
        // its support backend.
        if (Build.VERSION.SDK_INT < MIN_SDK_VERSION) {
            throw new UnsupportedOSVersionException("Android API " + Build.VERSION.SDK_INT
                    + " is older than the supported minimum " + MIN_SDK_VERSION);
        }
        // A new install starts the SDK afresh for this application process.
        synchronized (Helpshift.class) {
            listener = null;
            unreadCount = 0;
            pushToken = null;
        }
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener eventsListener) {
        listener = eventsListener;
    }

    public static void requestUnreadMessageCount(boolean fromServer) {
        // No server is ever asked. The local count is reported, and fromCache only echoes the
        // argument.
        Map<String, Object> data = new HashMap<>();
        synchronized (Helpshift.class) {
            data.put("count", Integer.valueOf(unreadCount));
        }
        data.put("fromCache", !fromServer);
        report("receivedUnreadMessageCount", data);
    }

    /** A push from origin "helpshift" is a support reply: one more unread message. */
    public static void handlePush(Map<String, String> data) {
        if (data != null && "helpshift".equals(data.get("origin"))) {
            synchronized (Helpshift.class) {
                unreadCount++;
            }
        }
    }

    public static synchronized void registerPushToken(String token) {
        pushToken = token;
    }

    /** The token the support service would send replies to, for a run to read. */
    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, "FAQs", config, false);
    }

    /** Opening the conversation reads its messages, so the unread count drops to 0. */
    public static void showConversation(Activity activity, Map<String, Object> config) {
        synchronized (Helpshift.class) {
            unreadCount = 0;
        }
        show(activity, "Conversation", config, true);
    }

    private static void show(Activity activity, String title, Map<String, Object> config,
                             boolean conversation) {
        String message = describe(config);
        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Close", null)
                    .create();
            dialog.setOnShowListener(d -> {
                report("helpshiftSessionStarted", new HashMap<>());
                if (conversation) {
                    report("conversationStart", new HashMap<>());
                }
            });
            dialog.setOnDismissListener(d -> report("helpshiftSessionEnded", new HashMap<>()));
            dialog.show();
        });
    }

    private static String describe(Map<String, Object> config) {
        Map<String, Object> conf = config != null ? config : new HashMap<>();
        StringBuilder text = new StringBuilder("tags: ").append(joinTags(conf.get("tags")));
        for (Map.Entry<String, Object> field : sorted(conf.get("customIssueFields")).entrySet()) {
            Map<String, Object> parts = sorted(field.getValue());
            text.append('\n').append(field.getKey()).append(" (").append(parts.get("type"))
                    .append("): ").append(parts.get("value"));
        }
        for (Map.Entry<String, Object> entry : sorted(conf.get("customMetadata")).entrySet()) {
            text.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return text.toString();
    }

    private static String joinTags(Object tags) {
        Collection<?> list = tags instanceof Object[] ? Arrays.asList((Object[]) tags)
                : tags instanceof Collection ? (Collection<?>) tags : null;
        StringBuilder text = new StringBuilder();
        if (list != null) {
            for (Object tag : list) {
                text.append(text.length() > 0 ? ", " : "").append(tag);
            }
        }
        return text.toString();
    }

    private static Map<String, Object> sorted(Object map) {
        Map<String, Object> result = new TreeMap<>();
        if (map instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return result;
    }

    private static void report(String event, Map<String, Object> data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            HelpshiftEventsListener current = listener;
            if (current != null) {
                current.onEventOccurred(event, data);
            }
        });
    }
}
