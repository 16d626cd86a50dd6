/*
 * onCreate puts a new TGCSurfaceView on screen, and the three SurfaceHolder callbacks pass each
 * surface change, or its destruction, to NativeEngine.
 */
package com.dorririx.sky;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;

/**
 * Shows the game's TGCSurfaceView and, as its SurfaceHolder.Callback, hands the surface to the
 * engine.
 */
public class TGCNativeActivity extends Activity implements SurfaceHolder.Callback {
	protected TGCSurfaceView m_surfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_surfaceView = new TGCSurfaceView(this);
		setContentView(m_surfaceView);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Reports the surface at zero by zero; Android follows with surfaceChanged, which brings
		// the real width and height.
		NativeEngine.OnSurfaceChanged(holder.getSurface(), 0, 0);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		NativeEngine.OnSurfaceChanged(holder.getSurface(), width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		NativeEngine.OnSurfaceDestroyed();
	}
}
