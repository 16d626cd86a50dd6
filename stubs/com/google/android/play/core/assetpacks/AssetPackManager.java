// Stand-in for Play Core's asset pack manager: delivers packs from a local catalogue folder
// instead of the Play Store.
//
// Catalogue: Java system property "play.catalogue" (a folder); default
// <filesDir>/play_catalogue. Each sub-folder is one pack; its files are the pack's content. A
// fetch copies them to <filesDir>/play_packs.tmp/<pack> and, when done, renames that to
// <filesDir>/play_packs/<pack>; getPackLocation then answers STORAGE_FILES with that folder as
// assetsPath (null while the folder does not exist).
//
// getPackStates: any name not in the catalogue -> fails PACK_UNAVAILABLE (-2); otherwise the
// latest state, NOT_INSTALLED (with the pack's size as total) if never fetched and not delivered.
// fetch: any name not in the catalogue -> listeners get FAILED/PACK_UNAVAILABLE for it and the
// task fails PACK_UNAVAILABLE, nothing starts. Otherwise packs not delivered and not under way
// restart, and listeners get, one state per main-looper message: PENDING, DOWNLOADING (once per
// 1 MiB copied, real byte counts), TRANSFERRING, COMPLETED. Less free space than the pack gives
// FAILED/INSUFFICIENT_STORAGE (-10); a copy error FAILED/INTERNAL_ERROR (-100).
//
// Mobile data: a pack of more than 150 MiB, while the active network has no Wi-Fi transport
// (ConnectivityManager.getNetworkCapabilities(getActiveNetwork())), stops at WAITING_FOR_WIFI.
// showCellularDataConfirmation shows an AlertDialog: positive button ("Download") -> task result
// Activity.RESULT_OK and the waiting packs go on from PENDING; negative button ("Cancel") or
// cancelling the dialog -> RESULT_CANCELED and they become CANCELED. With no pack waiting the task
// fails INVALID_REQUEST (-3). A waiting pack is re-checked when fetched again.
// Call from the main thread; all tasks complete on the main looper.
package com.google.android.play.core.assetpacks;

import static com.google.android.play.core.assetpacks.model.AssetPackStatus.CANCELED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.COMPLETED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.DOWNLOADING;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.FAILED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.NOT_INSTALLED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.PENDING;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.TRANSFERRING;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.WAITING_FOR_WIFI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.google.android.play.core.common.LocalCatalogue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AssetPackManager {
    static final long WIFI_THRESHOLD_BYTES = 150L << 20;

    final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File packsDir;
    private final File downloadDir;
    private final Map<String, Pack> packs = new HashMap<>();
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    AssetPackManager(Context app) {
        this.app = app;
        packsDir = new File(app.getFilesDir(), "play_packs");
        downloadDir = new File(app.getFilesDir(), "play_packs.tmp");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        TaskCompletionSource<AssetPackStates> result = new TaskCompletionSource<>();
        main.post(() -> {
            Map<String, AssetPackState> states = new LinkedHashMap<>();
            for (String name : packNames) {
                Pack pack = pack(name);
                if (pack == null) {
                    result.setException(new AssetPackException(AssetPackErrorCode.PACK_UNAVAILABLE));
                    return;
                }
                states.put(name, pack.state());
            }
            result.setResult(new AssetPackStates(states));
        });
        return result.getTask();
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        TaskCompletionSource<AssetPackStates> result = new TaskCompletionSource<>();
        main.post(() -> {
            boolean unknown = false;
            for (String name : packNames) {
                if (pack(name) == null) {
                    unknown = true;
                    announce(new AssetPackState(name, FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0));
                }
            }
            if (unknown) {
                result.setException(new AssetPackException(AssetPackErrorCode.PACK_UNAVAILABLE));
                return;
            }
            Map<String, AssetPackState> states = new LinkedHashMap<>();
            for (String name : packNames) {
                Pack pack = pack(name);
                if (pack.status != COMPLETED && pack.status != PENDING && pack.status != DOWNLOADING
                        && pack.status != TRANSFERRING) {
                    File download = new File(downloadDir, name);
                    LocalCatalogue.delete(download);
                    pack.copy = new LocalCatalogue().add(LocalCatalogue.find(app, name), download);
                    pack.errorCode = AssetPackErrorCode.NO_ERROR;
                    pack.cellularAllowed = false;
                    pack.status = PENDING;
                    main.post(() -> publish(pack, PENDING));
                }
                states.put(name, pack.state());
            }
            result.setResult(new AssetPackStates(states));
        });
        return result.getTask();
    }

    public AssetPackLocation getPackLocation(String packName) {
        File dir = LocalCatalogue.child(packsDir, packName);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        return new AssetPackLocation(AssetPackStorageMethod.STORAGE_FILES, dir.getPath());
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        TaskCompletionSource<Integer> result = new TaskCompletionSource<>();
        main.post(() -> {
            List<Pack> waiting = new ArrayList<>();
            long bytes = 0;
            for (Pack pack : packs.values()) {
                if (pack.status == WAITING_FOR_WIFI) {
                    waiting.add(pack);
                    bytes += pack.copy.total();
                }
            }
            if (waiting.isEmpty()) {
                result.setException(new AssetPackException(AssetPackErrorCode.INVALID_REQUEST));
                return;
            }
            DialogInterface.OnClickListener buttons =
                    (dialog, which) -> answer(waiting, which == DialogInterface.BUTTON_POSITIVE, result);
            // This is an AlertDialog in the caller's activity. On Google Play, the confirmation is
            // the Play Store's own dialog.
            new AlertDialog.Builder(activity)
                    .setTitle("Download over mobile data?")
                    .setMessage(String.format(Locale.US, "%.1f MB of game data is waiting for Wi-Fi.",
                            bytes / 1048576.0))
                    .setPositiveButton("Download", buttons)
                    .setNegativeButton("Cancel", buttons)
                    .setOnCancelListener(dialog -> answer(waiting, false, result))
                    .show();
        });
        return result.getTask();
    }

    private void answer(List<Pack> waiting, boolean accepted, TaskCompletionSource<Integer> result) {
        for (Pack pack : waiting) {
            if (pack.status == WAITING_FOR_WIFI) {
                pack.cellularAllowed = accepted;
                publish(pack, accepted ? PENDING : CANCELED);
            }
        }
        result.trySetResult(accepted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    /** The tracked pack, first seen as COMPLETED or NOT_INSTALLED; null if not in the catalogue. */
    private Pack pack(String name) {
        File source = LocalCatalogue.find(app, name);
        if (source == null) {
            return null;
        }
        return packs.computeIfAbsent(name, key -> new Pack(key,
                getPackLocation(key) != null ? COMPLETED : NOT_INSTALLED,
                new LocalCatalogue().add(source, new File(downloadDir, key))));
    }

    private void announce(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    /** Sets and announces a status; while the pack is moving on, schedules its next step. */
    private void publish(Pack pack, int status) {
        pack.status = status;
        announce(pack.state());
        if (status == PENDING || status == DOWNLOADING || status == TRANSFERRING) {
            main.post(() -> advance(pack));
        }
    }

    private void advance(Pack pack) {
        try {
            switch (pack.status) {
                case PENDING -> {
                    if (pack.copy.total() > WIFI_THRESHOLD_BYTES && !pack.cellularAllowed && !onWifi()) {
                        publish(pack, WAITING_FOR_WIFI);
                    } else if (app.getFilesDir().getUsableSpace() < pack.copy.total()) {
                        fail(pack, AssetPackErrorCode.INSUFFICIENT_STORAGE);
                    } else {
                        pack.copy.step();
                        publish(pack, DOWNLOADING);
                    }
                }
                case DOWNLOADING -> {
                    if (pack.copy.done()) {
                        publish(pack, TRANSFERRING);
                    } else {
                        pack.copy.step();
                        publish(pack, DOWNLOADING);
                    }
                }
                case TRANSFERRING -> {
                    File download = new File(downloadDir, pack.name);
                    File target = new File(packsDir, pack.name);
                    download.mkdirs();
                    packsDir.mkdirs();
                    LocalCatalogue.delete(target);
                    if (!download.renameTo(target)) {
                        throw new IOException("cannot deliver " + pack.name);
                    }
                    publish(pack, COMPLETED);
                }
                default -> {
                    // waiting for Wi-Fi or the user: nothing to do until then
                }
            }
        } catch (IOException e) {
            fail(pack, AssetPackErrorCode.INTERNAL_ERROR);
        }
    }

    private void fail(Pack pack, int errorCode) {
        LocalCatalogue.delete(new File(downloadDir, pack.name));
        pack.errorCode = errorCode;
        publish(pack, FAILED);
    }

    private boolean onWifi() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Network network = connectivity == null ? null : connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivity.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static final class Pack {
        final String name;
        int status;
        int errorCode = AssetPackErrorCode.NO_ERROR;
        LocalCatalogue copy;
        boolean cellularAllowed;

        Pack(String name, int status, LocalCatalogue copy) {
            this.name = name;
            this.status = status;
            this.copy = copy;
        }

        AssetPackState state() {
            long total = copy.total();
            return new AssetPackState(name, status, errorCode, status == COMPLETED ? total : copy.copied(), total);
        }
    }
}
