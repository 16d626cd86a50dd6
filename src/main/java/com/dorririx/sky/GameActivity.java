/*
 * onCreate first lets the base activity build its surface view, then initialises the property, UI,
 * IO and support singletons with this activity. It then registers one provider per
 * SystemAccountType, initialises each with one shared callback, and last picks and initialises a
 * resource bundle manager. onResume and onPause rely on the manager and the Google provider that
 * onCreate stored. Callers can register listeners, and every activity result reaches all of them
 * in the order they were added.
 */
package com.dorririx.sky;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.dorririx.sky.accounts.Apple;
import com.dorririx.sky.accounts.Facebook;
import com.dorririx.sky.accounts.Google;
import com.dorririx.sky.accounts.Huawei;
import com.dorririx.sky.accounts.Nintendo;
import com.dorririx.sky.accounts.SystemAccountInterface;
import com.dorririx.sky.accounts.SystemAccountType;
import com.dorririx.sky.accounts.UpdateClientInfoCallback;
import com.dorririx.sky.io.GamePADResourceBundleManager;
import com.dorririx.sky.io.ResourceBundleManager;
import com.dorririx.sky.io.SplitResourceBundleManager;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The game's activity: it sets up the systems the engine calls, the sign-in providers and the
 * resource bundle manager, and hands activity results to whoever asked for them.
 */
public class GameActivity extends TGCNativeActivity {
	/**
	 * Listeners get every result unfiltered, with the same three arguments Android passes, so each
	 * must check the request code itself.
	 */
	public interface OnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * While a sign-in page shows, a resume keeps the game in portrait.
	 */
	public boolean portraitOnResume = false;

	/**
	 * Holds listeners in the order they were added, with no duplicates, because
	 * AddOnActivityResultListener checks before adding.
	 */
	private final ArrayList<OnActivityResultListener> m_onActivityResultListeners = new ArrayList<>();
	/**
	 * EnumMap iterates in SystemAccountType's declaration order, so providers are initialised
	 * Apple, Facebook, Google, Huawei, Nintendo.
	 */
	private final EnumMap<SystemAccountType, SystemAccountInterface> m_accounts = new EnumMap<>(SystemAccountType.class);
	/**
	 * The same object that is stored in m_accounts, held apart because onResume calls its
	 * onResume, which SystemAccountInterface does not declare.
	 */
	private Google m_google;
	private ResourceBundleManager m_resourceBundleManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These run before the providers, so the singletons already hold the activity when a
		// provider initialises; SystemIO_android's getInstance stays null until this Initialize
		// publishes the new instance.
		SystemProperties_android.getInstance().Initialize(this);
		SystemUI_android.getInstance().Initialize(this);
		new SystemIO_android().Initialize(this);
		SystemSupport_android.getInstance().Initialize(this);

		// Every provider hands its updates to the engine.
		UpdateClientInfoCallback callback = NativeEngine::UpdateClientInfo;
		m_google = new Google();
		m_accounts.put(SystemAccountType.kSystemAccountType_Apple, new Apple());
		m_accounts.put(SystemAccountType.kSystemAccountType_Facebook, new Facebook());
		m_accounts.put(SystemAccountType.kSystemAccountType_Google, m_google);
		m_accounts.put(SystemAccountType.kSystemAccountType_Huawei, new Huawei());
		m_accounts.put(SystemAccountType.kSystemAccountType_Nintendo, new Nintendo());
		for (SystemAccountInterface account : m_accounts.values()) {
			account.Initialize(this, callback);
		}

		// The system property "sky.resource_bundles" chooses split modules ("split") over asset
		// packs (the default).
		if ("split".equals(System.getProperty("sky.resource_bundles"))) {
			m_resourceBundleManager = new SplitResourceBundleManager();
		} else {
			m_resourceBundleManager = new GamePADResourceBundleManager();
		}
		m_resourceBundleManager.Initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (portraitOnResume) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		m_resourceBundleManager.onResume();
		m_google.onResume();
	}

	@Override
	protected void onPause() {
		m_resourceBundleManager.onPause();
		super.onPause();
	}

	/**
	 * Every constant gets a provider in onCreate, so this returns null only before onCreate or for
	 * a null type.
	 */
	public SystemAccountInterface GetAccount(SystemAccountType type) {
		return m_accounts.get(type);
	}

	public ResourceBundleManager GetResourceBundleManager() {
		return m_resourceBundleManager;
	}

	/**
	 * contains compares with equals, so adding an equal listener again keeps one entry, and it is
	 * called once per result.
	 */
	public void AddOnActivityResultListener(OnActivityResultListener listener) {
		if (!m_onActivityResultListeners.contains(listener)) {
			m_onActivityResultListeners.add(listener);
		}
	}

	public void RemoveOnActivityResultListeners(OnActivityResultListener listener) {
		m_onActivityResultListeners.remove(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A copy, since a listener may remove itself while it is called.
		for (OnActivityResultListener listener : new ArrayList<>(m_onActivityResultListeners)) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The sticky immersive flag hides the status and navigation bars again by itself after the
	 * user swipes them in, and the layout flags lay content out as if the bars were gone, so it
	 * does not resize.
	 */
	public static void hideNavigationFullScreen(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}
