package com.dorririx.sky;

import android.app.Application;
import android.util.Log;

import com.dorririx.sky.io.UserPreferenceUtil;

import java.util.UUID;

/**
 * Records the game's analytics events; logcat is the sink.
 */
public class SystemAnalytics_android {
	private static final String TAG = "SkyAnalytics";
	private static final String USER_ID_KEY = "analytics_user_id";

	private static volatile SystemAnalytics_android mInstance = null;

	private Application m_application;

	/**
	 * Must run before GetUserId, which reads the preferences through m_application.
	 */
	public static void OnApplicationCreate(Application application) {
		getInstance().m_application = application;
	}

	/**
	 * Get an instance of this class
	 */
	public static SystemAnalytics_android getInstance() {
		// Double-checked locking; it relies on mInstance being volatile.
		if (mInstance == null) {
			synchronized (SystemAnalytics_android.class) {
				if (mInstance == null) {
					mInstance = new SystemAnalytics_android();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The id is made once and kept in the user preferences, so it lasts as long as the install.
	 */
	public String GetUserId() {
		UserPreferenceUtil preferences = UserPreferenceUtil.Instance(m_application);
		String userId = preferences.GetUserPreferenceString(USER_ID_KEY, null);
		// Null means no id has been stored yet, so the first call on an install creates and saves
		// one.
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			preferences.SetUserPreferenceString(USER_ID_KEY, userId);
		}
		return userId;
	}

	public void SubmitEvent(String name, String[] keys, String[] values) {
		StringBuilder event = new StringBuilder(name);
		// Keys and values pair by index; the longer array's extra entries are dropped. Name
		// "start", keys {"a","b"}, values {"1"} logs "start a=1".
		for (int i = 0; i < keys.length && i < values.length; ++i) {
			event.append(' ').append(keys[i]).append('=').append(values[i]);
		}
		Log.i(TAG, event.toString());
	}
}
