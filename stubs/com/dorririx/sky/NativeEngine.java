package com.dorririx.sky;

import android.content.res.AssetManager;
import android.view.Surface;

import com.dorririx.sky.accounts.SystemAccountClientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native engine (the C++ library the Java layer hands its values to).
 * It renders and simulates nothing: it keeps the latest value of each hand-off so that a run can
 * read what the engine would have been given. See README.
 */
public final class NativeEngine {
	public static volatile Surface surface;
	public static volatile int surfaceWidth;
	public static volatile int surfaceHeight;
	public static volatile AssetManager assetManager;
	public static volatile String pushToken;
	public static final List<String> notificationMessages = new ArrayList<>();
	public static final List<SystemAccountClientInfo> accountUpdates = new ArrayList<>();

	private NativeEngine() {
	}

	public static void OnSurfaceChanged(Surface newSurface, int width, int height) {
		surface = newSurface;
		surfaceWidth = width;
		surfaceHeight = height;
	}

	public static void OnSurfaceDestroyed() {
		surface = null;
	}

	public static void SetAssetManager(AssetManager manager) {
		assetManager = manager;
	}

	public static synchronized void OnNotificationMessage(String json) {
		notificationMessages.add(json);
	}

	public static void OnPushNotificationToken(String token) {
		pushToken = token;
	}

	/** Keeps a copy, as the engine copies the fields out of the update. */
	public static synchronized void UpdateClientInfo(SystemAccountClientInfo info) {
		SystemAccountClientInfo copy = new SystemAccountClientInfo();
		copy.accountType = info.accountType;
		copy.state = info.state;
		copy.accountId = info.accountId;
		copy.signature = info.signature;
		copy.alias = info.alias;
		copy.permissions = info.permissions;
		copy.error = info.error;
		accountUpdates.add(copy);
	}
}
