/*
 * Checks values the game reads from the device or keeps across restarts: total RAM from the
 * capable profile, the analytics user id in the default shared preferences, and typed get, set,
 * remove and clear on UserPreferenceUtil.
 */
package com.dorririx.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorririx.sky.io.UserPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertiesAndPreferencesTest {
	@Test
	public void totalRamIsTheDevicesTotalMemory() {
		// device(true) sets totalMem to 4096 × 1024 × 1024 bytes, and dividing by 1024 twice gives
		// 4096; availMem would have given 2048.
		AppRun.startGame();
		// The capable device has 4096 MB in all, half of it available.
		assertEquals(4096, SystemProperties_android.getInstance().getTootalRamMB());
	}

	@Test
	public void analyticsUserIdIsKeptInThePreferences() {
		GameActivity game = AppRun.startGame();
		String id = SystemAnalytics_android.getInstance().GetUserId();
		assertNotNull(id);
		assertEquals(id, SystemAnalytics_android.getInstance().GetUserId());
		assertEquals(id, game.getSharedPreferences(game.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.getString("analytics_user_id", null));
		// reset clears the singletons and reruns the application's onCreate, so the same id
		// afterwards must come from stored preferences.
		AppRun.reset();
		assertEquals(id, SystemAnalytics_android.getInstance().GetUserId());
	}

	@Test
	public void preferencesKeepEachTypeUnderItsKey() {
		GameActivity game = AppRun.startGame();
		String id = SystemAnalytics_android.getInstance().GetUserId();
		// Asking with the name "other" still returns the existing instance, so the name does not
		// pick another store here.
		UserPreferenceUtil prefs = UserPreferenceUtil.Instance(game, "other");
		assertSame(UserPreferenceUtil.Instance(game), prefs);
		assertEquals(id, prefs.GetUserPreferenceString("analytics_user_id", null));

		prefs.SetUserPreferenceBool("b", true);
		prefs.SetUserPreferenceInt("i", 7);
		prefs.SetUserPreferenceFloat("f", 1.5f);
		prefs.SetUserPreferenceString("s", "x");
		assertTrue(prefs.GetUserPreferenceBool("b", false));
		assertEquals(7, prefs.GetUserPreferenceInt("i", 0));
		assertEquals(1.5f, prefs.GetUserPreferenceFloat("f", 0f), 0f);
		assertEquals("x", prefs.GetUserPreferenceString("s", null));
		// Values keep their stored type, so reading the string under "s" as an int throws instead
		// of converting.
		assertThrows(ClassCastException.class, () -> prefs.GetUserPreferenceInt("s", 0));

		prefs.Remove("i");
		assertFalse(prefs.Contains("i"));
		assertEquals(3, prefs.GetUserPreferenceInt("i", 3));
		assertTrue(prefs.Contains("s"));
		// Clear empties the whole store, the analytics id included.
		prefs.Clear();
		assertFalse(prefs.Contains("analytics_user_id"));
	}
}
