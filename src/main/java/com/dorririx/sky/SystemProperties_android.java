/*
 * Supplies device facts to the game through one lazily created shared instance. Model, quality and
 * audio answers are static and fixed. getTootalRamMB reads memory through the activity stored by
 * Initialize, so Initialize must run first.
 */
package com.dorririx.sky;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class SystemProperties_android {
	public GameActivity m_activity;

	private static volatile SystemProperties_android mInstance = null;

	static String model = Build.MODEL;

	/**
	 * Get an instance of this class
	 */
	public static SystemProperties_android getInstance() {
		// Double-checked creation: the unlocked test skips the lock once the instance exists, and
		// the test inside the lock keeps two racing threads from each creating one.
		if (mInstance == null) {
			synchronized (SystemUI_android.class) {
				if (mInstance == null) {
					mInstance = new SystemProperties_android();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Initializes the SystemProperties
	 */
	public void Initialize(GameActivity parentActivity) {
		m_activity = parentActivity;
	}

	public static boolean getHighQuality()
	{
		return true;
	}

	public static String getModel()
	{
		return model;
	}

	public int getTootalRamMB()
	{
		// m_activity is null until Initialize runs, and this line then throws
		// NullPointerException.
		ActivityManager activityManager = (ActivityManager) m_activity.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// Two divisions by 1024 turn bytes into whole megabytes, rounding down; 1610612736 bytes
		// gives 1536.
		return (int) (mi.totalMem / 1024 / 1024);
	}

	public static boolean getAudioDisabled()
	{
		return false;
	}
}
