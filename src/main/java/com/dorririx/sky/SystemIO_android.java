package com.dorririx.sky;

import android.content.res.AssetManager;

/**
 * The engine's file and message hand-off. getInstance returns null until the game activity has
 * created and initialised it.
 */
public class SystemIO_android {
	private static volatile SystemIO_android mInstance = null;
	/**
	 * Static so a token that arrives before any instance exists is still kept.
	 */
	private static volatile String s_pushNotificationToken = null;

	public static SystemIO_android getInstance() {
		return mInstance;
	}

	/**
	 * Hands the activity's asset manager to the engine and publishes this instance.
	 */
	public void Initialize(GameActivity parentActivity) {
		SetAssetManager(parentActivity.getAssets());
		// Published only after the asset manager has reached the engine, so a non-null getInstance
		// means the engine has it.
		mInstance = this;
	}

	public void SetAssetManager(AssetManager mgr) {
		NativeEngine.SetAssetManager(mgr);
	}

	public void OnNotificationMessage(String json) {
		NativeEngine.OnNotificationMessage(json);
	}

	/**
	 * Keeps the token for the web sign-ins, registers it with support and hands it to the engine.
	 */
	public static void OnPushNotificationTokenJava(String token) {
		s_pushNotificationToken = token;
		// Support registers the token before the engine hears of it.
		SystemSupport_android.RegisterDeviceToken(token);
		NativeEngine.OnPushNotificationToken(token);
	}

	/**
	 * Null until OnPushNotificationTokenJava has been called.
	 */
	public String GetPushNotificationToken() {
		return s_pushNotificationToken;
	}
}
