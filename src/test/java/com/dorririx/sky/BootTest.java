/*
 * Boots the app through AppRun on set device profiles and checks where the launch ends. A capable
 * device goes from TGCBootActivity straight to GameActivity, with the engine holding the surface
 * and the assets. A Vietnamese system language adds the splash, and a device lacking Vulkan stays
 * on the boot checklist.
 */
package com.dorririx.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
	@Test
	public void capableDeviceBootsIntoTheGameWithSurfaceAndAssets() {
		AppRun.device(true);
		List<String> route = new ArrayList<>();
		GameActivity game = (GameActivity) AppRun.launch(route);

		assertEquals(Arrays.asList("TGCBootActivity", "GameActivity"), route);
		assertTrue(TGCApplication.getInstance() != null);
		assertNotNull(NativeEngine.surface);
		// 1920 is the width AppRun passes to surfaceChanged, so this proves the size reached the
		// engine after surfaceCreated's zero.
		assertEquals(1920, NativeEngine.surfaceWidth);
		assertSame(game.getAssets(), NativeEngine.assetManager);
	}

	@Test
	public void vietnameseLanguageGoesThroughTheSplash() {
		RuntimeEnvironment.setQualifiers("vi");
		AppRun.device(true);
		List<String> route = new ArrayList<>();
		Activity last = AppRun.launch(route);

		assertEquals(Arrays.asList("TGCBootActivity", "TGCSplashActivity", "GameActivity"), route);
		assertTrue(last instanceof GameActivity);
	}

	@Test
	public void deviceWithoutVulkanShowsTheChecklistWithItsFailingLinesUnticked() {
		AppRun.device(true);
		// Clears the available-feature list, which drops the two Vulkan entries; the extension
		// pack was set as a system feature and still counts, as its ticked line shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).clearSystemAvailableFeatures();
		List<String> route = new ArrayList<>();
		Activity boot = AppRun.launch(route);

		assertEquals(Arrays.asList("TGCBootActivity"), route);
		String text = ((TextView) boot.findViewById(R.id.boot_text)).getText().toString();
		assertTrue(text.contains("\u2611 Android 8.0 Oreo or higher"));
		assertTrue(text.contains("\u2611 ARM 64bit with Neon"));
		assertTrue(text.contains("\u2611 At least 1.5GB of RAM"));
		assertTrue(text.contains("\u2611 OpenGLES 3.1 Extension Pack"));
		assertTrue(text.contains("\u2610 Vulkan Version 1.0.3 or higher"));
		assertTrue(text.contains("\u2610 Vulkan Level 0 or higher"));
	}
}
