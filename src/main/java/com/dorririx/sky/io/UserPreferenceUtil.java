/*
 * Keeps one process-wide wrapper around an Android SharedPreferences file and offers typed get and
 * set calls on it. The first Instance call builds the wrapper and picks the file. Later calls
 * return that same object and ignore their arguments, so a name passed after the first call has no
 * effect. Each write uses its own editor and apply(), which updates the in-memory values at once
 * and saves to disk in the background.
 */
package com.dorririx.sky.io;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferenceUtil {
    private static UserPreferenceUtil instance;

    public static UserPreferenceUtil Instance(Context context) {
        if (instance == null) {
            instance = new UserPreferenceUtil(context);
        }
        return instance;
    }

    public static UserPreferenceUtil Instance(Context context, String name) {
        if (instance == null) {
            instance = new UserPreferenceUtil(context, name);
        }
        return instance;
    }

    /**
     * Static, so whichever constructor runs sets the one shared handle, even though both assign it
     * through this.
     */
    static private SharedPreferences sharedPreferences;

    private UserPreferenceUtil(Context context) {
        // Package name plus "_preferences" is the file Android's default shared preferences use.
        // The application context keeps the handle from holding a reference to an activity.
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
    }

    private UserPreferenceUtil(Context context, String pfname) {
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(pfname, Context.MODE_PRIVATE);
    }

    /**
     * Check if the key is included
     * @param key key of Preference
     * @return true if the key exists
     */
    public boolean Contains(String key) {
        return this.sharedPreferences.contains(key);
    }

    /**
     * Remove the data with specified key
     * @param key key of Preference
     */
    public void Remove(String key) {
        this.sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Clear all data
     */
    public void Clear() {
        this.sharedPreferences.edit().clear().apply();
    }

    //String preferences
    public void SetUserPreferenceString(String key, String data) {
        this.sharedPreferences.edit().putString(key, data).apply();
    }

    //Boolean preferences
    public void SetUserPreferenceBool(String key, boolean data) {
        this.sharedPreferences.edit().putBoolean(key, data).apply();
    }

    //int preferences
    public void SetUserPreferenceInt(String key, int data) {
        this.sharedPreferences.edit().putInt(key, data).apply();
    }

    //Float preferences
    public void SetUserPreferenceFloat(String key, float data) {
        this.sharedPreferences.edit().putFloat(key, data).apply();
    }

    /**
     * Each getter returns def when the key is absent, while SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public boolean GetUserPreferenceBool(String key, boolean def) {
        return this.sharedPreferences.getBoolean(key, def);
    }

    public String GetUserPreferenceString(String key, String def) {
        return this.sharedPreferences.getString(key, def);

    }
    public int GetUserPreferenceInt(String key, int def) {
        return this.sharedPreferences.getInt(key, def);
    }

    public float GetUserPreferenceFloat(String key, float def) {
        return this.sharedPreferences.getFloat(key, def);
    }

}
