// Stand-in for Play Core's asset pack state listener; called on the main looper.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
