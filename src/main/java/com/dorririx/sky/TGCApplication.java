/*
 * Application subclass that sets up analytics and support at process start, then publishes itself
 * for static access. getInstance returns null until onCreate finishes.
 */
package com.dorririx.sky;

import com.google.android.play.core.splitcompat.SplitCompatApplication;

public class TGCApplication extends SplitCompatApplication {
	private static volatile TGCApplication s_instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		SystemAnalytics_android.OnApplicationCreate(this);
		SystemSupport_android.OnApplicationCreate(this);
		// This is set only after both setups, so code they run cannot reach the instance yet.
		s_instance = this;
	}

	public static TGCApplication getInstance() {
		return s_instance;
	}
}
