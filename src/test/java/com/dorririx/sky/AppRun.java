package com.dorririx.sky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dorririx.sky.io.UserPreferenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as a device would: a device profile, the launcher intent into TGCBootActivity,
 * and every activity it goes on to. Used by the start command and the tests.
 */
public final class AppRun {
	private AppRun() {
	}

	/**
	 * Puts the named system properties back as they were before each test.
	 */
	public static TestRule keepProperties(String... keys) {
		return new ExternalResource() {
			// One map per rule; before records a null for each unset key so that after can clear
			// it again.
			private final HashMap<String, String> old = new HashMap<>();

			@Override
			protected void before() {
				for (String key : keys) {
					old.put(key, System.getProperty(key));
				}
			}

			@Override
			protected void after() {
				old.forEach((key, value) -> {
					// Null means the property was unset before the test.
					if (value == null) {
						System.clearProperty(key);
					} else {
						System.setProperty(key, value);
					}
				});
			}
		};
	}

	/**
	 * A capable device: arm64, 4 GB, the OpenGL ES extension pack and Vulkan 1.0.3 at level 0.
	 * Otherwise an x86_64 device with 1 GB and none of them.
	 */
	public static void device(boolean capable) {
		// Reset first, so the device profile is set on a freshly started process.
		reset();
		Application app = RuntimeEnvironment.getApplication();
		ShadowBuild.setSupportedAbis(capable ? new String[] {"arm64-v8a", "armeabi-v7a"} : new String[] {"x86_64"});

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// The long literal matters: 4096 * 1024 * 1024 is 4294967296, past int range. The limited
		// device gets 1073741824.
		memory.totalMem = (capable ? 4096L : 1024L) * 1024 * 1024;
		// Half available, so a reading of available rather than total memory shows up as 2048 MB.
		memory.availMem = memory.totalMem / 2;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.setSystemFeature(PackageManager.FEATURE_OPENGLES_EXTENSION_PACK, capable);
		if (capable) {
			packages.addSystemAvailableFeature(feature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL, 0));
			// Vulkan packs major << 22 | minor << 12 | patch, so 1 << 22 | 3 = 4194307 is version
			// 1.0.3.
			packages.addSystemAvailableFeature(feature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, 1 << 22 | 3));
		}
	}

	/**
	 * A new process: the game's singletons and the engine stand-in start empty, as they do when
	 * the app starts (Robolectric keeps static fields from one test to the next), and the
	 * application's onCreate runs.
	 */
	public static void reset() {
		try {
			for (Class<?> singleton : new Class<?>[] {SystemSupport_android.class, SystemUI_android.class,
					SystemProperties_android.class, SystemAnalytics_android.class, SystemIO_android.class}) {
				// A missing field name throws, and the test then fails with an AssertionError.
				clear(singleton, "mInstance");
			}
			clear(SystemIO_android.class, "s_pushNotificationToken");
			clear(UserPreferenceUtil.class, "instance");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		NativeEngine.surface = null;
		NativeEngine.assetManager = null;
		NativeEngine.pushToken = null;
		NativeEngine.notificationMessages.clear();
		NativeEngine.accountUpdates.clear();
		// Then the application starts, as in a new process (Robolectric ran onCreate before the
		// fields above were cleared).
		RuntimeEnvironment.getApplication().onCreate();
	}

	private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
		Field f = owner.getDeclaredField(field);
		// The fields are private; without this, set throws IllegalAccessException.
		f.setAccessible(true);
		f.set(null, null);
	}

	private static FeatureInfo feature(String name, int version) {
		FeatureInfo info = new FeatureInfo();
		info.name = name;
		info.version = version;
		return info;
	}

	/**
	 * Launches TGCBootActivity and follows the activities it starts (through the splash, if any).
	 * Returns the last activity that was started and set up.
	 */
	public static Activity launch(List<String> route) {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(app, TGCBootActivity.class.getName());
		Activity current = Robolectric.buildActivity(TGCBootActivity.class, launcher).setup().get();
		route.add(current.getClass().getSimpleName());
		// getNextStartedActivity takes the intent off the queue; null when the boot activity
		// started nothing, as when the checklist stays.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(TGCSplashActivity.class.getName())) {
			current = Robolectric.buildActivity(TGCSplashActivity.class, next).setup().get();
			route.add(current.getClass().getSimpleName());
			// Advancing by SPLASH_MILLIS runs the splash's delayed start of GameActivity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TGCSplashActivity.SPLASH_MILLIS));
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next != null && next.getComponent().getClassName().equals(GameActivity.class.getName())) {
			GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
			// The window system creates the game's surface and hands it to the view's callbacks.
			Surface surface = new Surface(new SurfaceTexture(false));
			SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
				@Override
				public Surface getSurface() {
					return surface;
				}
			};
			// Each callback gets surfaceCreated and then surfaceChanged, so the engine ends at
			// 1920 x 1080.
			for (SurfaceHolder.Callback callback : shadowOf(game.m_surfaceView).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
			}
			current = game;
			route.add(current.getClass().getSimpleName());
		}
		// Without a started game this is the boot or splash activity.
		return current;
	}

	/** A capable device, booted into the game. */
	public static GameActivity startGame() {
		device(true);
		// Throws ClassCastException if the boot does not reach GameActivity.
		return (GameActivity) launch(new ArrayList<>());
	}
}
