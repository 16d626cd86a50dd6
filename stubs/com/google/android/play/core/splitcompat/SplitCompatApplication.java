// Stand-in for Play Core's SplitCompatApplication: a plain Application. The split install
// stand-in (see SplitInstallManager) installs modules as folders of files, not as APK splits, so
// there is nothing to hook into the class loader or resources.
package com.google.android.play.core.splitcompat;

import android.app.Application;

/**
 * Play Core's class calls SplitCompat.install in attachBaseContext; this one adds nothing.
 */
public class SplitCompatApplication extends Application {
}
