package com.dorririx.sky;

import android.app.ApplicationPackageManager;
import android.content.pm.FeatureInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device's package manager answers versioned feature queries (Vulkan level and version) from
 * the features the device profile lists; Robolectric's own answers false to every one.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowDevicePackageManager extends ShadowApplicationPackageManager {
	@Implementation
	protected boolean hasSystemFeature(String name, int version) {
		// getSystemAvailableFeatures may return null; the loop guard treats that as no features.
		FeatureInfo[] features = getSystemAvailableFeatures();
		for (int i = 0; features != null && i < features.length; ++i) {
			// A listed version at or above the asked one passes: 4194307 (1.0.3) satisfies a
			// request for 4194304 (1.0.0).
			if (name.equals(features[i].name) && features[i].version >= version) {
				return true;
			}
		}
		return false;
	}
}
