// Stand-in for Play Core's asset pack location: where a delivered pack's files are.
package com.google.android.play.core.assetpacks;

public final class AssetPackLocation {
    private final int packStorageMethod;
    private final String assetsPath;

    AssetPackLocation(int packStorageMethod, String assetsPath) {
        this.packStorageMethod = packStorageMethod;
        this.assetsPath = assetsPath;
    }

    public int packStorageMethod() {
        return packStorageMethod;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
