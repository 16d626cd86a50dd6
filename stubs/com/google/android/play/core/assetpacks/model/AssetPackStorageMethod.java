// Stand-in for Play Core's asset pack storage method constants; the stand-in AssetPackManager
// always delivers STORAGE_FILES.
package com.google.android.play.core.assetpacks.model;

public final class AssetPackStorageMethod {
    public static final int STORAGE_FILES = 0;
    public static final int APK_ASSETS = 1;

    private AssetPackStorageMethod() {
    }
}
