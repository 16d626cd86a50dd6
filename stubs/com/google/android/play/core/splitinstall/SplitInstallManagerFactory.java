// Stand-in for Play Core's split install manager factory: one manager per application, so every
// caller in the process sees the same sessions (see SplitInstallManager).
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class SplitInstallManagerFactory {
    private static SplitInstallManager instance;

    private SplitInstallManagerFactory() {
    }

    public static synchronized SplitInstallManager create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.app != app) {
            instance = new SplitInstallManager(app);
        }
        return instance;
    }
}
