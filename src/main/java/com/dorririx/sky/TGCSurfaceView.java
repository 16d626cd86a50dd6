/*
 * Surface view that registers its hosting activity to receive surface lifecycle callbacks; the
 * context passed to either constructor must be a TGCNativeActivity, otherwise the cast throws
 * ClassCastException.
 */
package com.dorririx.sky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class TGCSurfaceView extends SurfaceView {
    public TGCSurfaceView(Context context) {
        super(context);
        getHolder().addCallback((TGCNativeActivity)context);
    }

    public TGCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback((TGCNativeActivity) context);
    }
}
