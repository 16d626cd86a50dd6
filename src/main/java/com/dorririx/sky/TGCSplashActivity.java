/*
 * Posts one delayed task on the main looper, so the splash is the only screen until GameActivity
 * is started SPLASH_MILLIS later.
 */
package com.dorririx.sky;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows the splash art for a moment, then starts GameActivity with the same intent and finishes.
 */
public class TGCSplashActivity extends Activity {
	/**
	 * Package-visible, so AppRun advances the looper by exactly this delay.
	 */
	static final long SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(splash);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Copying the launch intent keeps its action, data and extras; finishing first and
				// passing 0, 0 removes the splash with no transition.
				Intent intent = new Intent(getIntent());
				intent.setComponent(new ComponentName(TGCSplashActivity.this, GameActivity.class));
				finish();
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}, SPLASH_MILLIS);
	}
}
