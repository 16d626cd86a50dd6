// Stand-in for the Facebook SDK's AccessToken: a token issued by a login (user, name,
// permissions, expiry) and the application's current token; see README.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);
        void OnTokenRefreshFailed(FacebookException exception);
    }

    /** Lifetime of a refreshed token, and of a login token whose result names no expiry. */
    public static final long DEFAULT_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    /** Application the current token belongs to; another application starts without one. */
    private static Context owner;
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String name;
    private final Set<String> permissions;
    private final long expiresAtMillis;

    /** A token for userId (display name name), expiring at expiresAtMillis (epoch ms). */
    public AccessToken(String token, String userId, String name, Collection<String> permissions,
            long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() { return current(false, null); }

    /** Makes token the application's current one; null clears it (log out). */
    public static void setCurrentAccessToken(AccessToken token) {
        current(true, token);
    }

    /**
     * Kept only in memory here. The Facebook SDK also caches the current token in shared
     * preferences, so there it outlives the process.
     */
    private static synchronized AccessToken current(boolean set, AccessToken token) {
        Context application = ActivityThread.currentApplication();
        if (application != null && application != owner) {
            owner = application;
            current = null;
        }
        if (set) {
            current = token;
        }
        return current;
    }

    /**
     * Renews the current token on the main looper: same token string, user, name and
     * permissions, expiring DEFAULT_LIFETIME_MILLIS from then; fails without a current token.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken old = getCurrentAccessToken();
            if (old == null) {
                callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
                return;
            }
            AccessToken renewed = new AccessToken(old.token, old.userId, old.name, old.permissions,
                    System.currentTimeMillis() + DEFAULT_LIFETIME_MILLIS);
            setCurrentAccessToken(renewed);
            callback.OnTokenRefreshed(renewed);
        });
    }

    public boolean isExpired() { return System.currentTimeMillis() >= expiresAtMillis; }
    public String getUserId() { return userId; }
    public String getToken() { return token; }
    public Set<String> getPermissions() { return permissions; }
    /** The user's name as the login returned it (answered by the "me" request). */
    String getName() { return name; }
}
