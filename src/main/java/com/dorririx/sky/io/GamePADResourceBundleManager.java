/*
 * Keeps the state of downloadable resource bundles in step with Play Asset Delivery packs and
 * installed split-install modules, turning each AssetPackStatus into a game-facing
 * ResourceBundleState. A bundle record is created on first lookup, seeded from installed modules
 * or an existing pack location. State changes reach updateFromState either from the registered
 * listener or from throttled polls. Errors pass through OnApiError and OnException, which show
 * one-time dialogs or feed the shared ErrorTracking counters. Initialize must run before any other
 * method, because every path uses the managers it creates.
 */
package com.dorririx.sky.io;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.dorririx.sky.GameActivity;
import com.dorririx.sky.SystemAnalytics_android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamePADResourceBundleManager extends ResourceBundleManager {
    static final String TAG = "SkyResourceBundle";
    /**
     * Nanoseconds per second. Dividing the long from System.nanoTime() by this truncates to whole
     * seconds before the result widens to double, so 12.9e9 ns becomes 12.0.
     */
    private static final long kSecondNanos = 1000000000;

    private AssetPackManager mAssetPackManager;
    private SplitInstallManager mSplitInstallManager;
    // List of known packs, and their states
    private HashMap<String, ResourceBundleInfo> mResourceBundleInfo = new HashMap();
    private GameActivity mActivity;
    /**
     * Forwards every AssetPackState pushed by the API to updateFromState, so status changes arrive
     * without polling.
     */
    private AssetPackStateUpdateListener mAssetPackStateUpdateListener;

    /// Called when gamePAD-initiated fetch/cancel fails
    public void OnException(ResourceBundleInfo info, Exception e) {
        // Asset pack exceptions carry an API error code, which gets the code-specific handling;
        // any other exception only adds to the unknown-error count.
        if (e instanceof AssetPackException) {
            OnApiError(info, ((AssetPackException) e).getErrorCode());
        }
        else {
            // We don't know what kind of error this is (if any)
            mErrorTracking.OnUnknownError();
        }
    }

    /**
     * Per-bundle record held in mResourceBundleInfo. apiStatus mirrors the last AssetPackStatus
     * seen, while the inherited tgcState and rejected fields hold what the game reads.
     */
    public static class ResourceBundleInfo extends ResourceBundleManager.ResourceBundleInfo {
        // NOTE: apiStatus can be one of the following constants:
        //     AssetPackStatus.PENDING
        //     AssetPackStatus.DOWNLOADING
        //     AssetPackStatus.TRANSFERRING
        //     AssetPackStatus.COMPLETED
        //     AssetPackStatus.FAILED
        //     AssetPackStatus.CANCELED
        //     AssetPackStatus.WAITING_FOR_WIFI
        //     AssetPackStatus.NOT_INSTALLED
        //     AssetPackStatus.UNKNOWN
        int apiStatus;
        /**
         * Map key, also used for getPackLocation and in analytics events.
         */
        String bundleName = null;
        /**
         * Records with this false are skipped by polling and never fetched.
         */
        public boolean isGamePADPack = true; // false if the bundle is an installed split install module
        /**
         * Set by the first download request. OnApiError checks it before marking bundles rejected.
         */
        public boolean everRequested = false;
        /**
         * Tells pollSessionStatusIfOutdated to query this pack. It is cleared when a poll starts,
         * when a state update arrives, or on some errors.
         */
        public boolean needsUpdating = true;
        /**
         * Seconds taken from nanoTime. The far-past default lets the first poll pass the 3-second
         * throttle at once.
         */
        public double lastApiActionTime = -1000000.0;
    }

    @Override
    public void Initialize(GameActivity activity) {
        // Every other method relies on these managers, so nothing may be called before this.
        mActivity = activity;
        mAssetPackManager = AssetPackManagerFactory.getInstance(activity);
        mSplitInstallManager = SplitInstallManagerFactory.create(mActivity);

        mAssetPackStateUpdateListener = new AssetPackStateUpdateListener() {
            @Override
            public void onStateUpdate(AssetPackState state) {
                updateFromState(state);
            }
        };
        mAssetPackManager.registerListener(mAssetPackStateUpdateListener);
    }

    /**
     * Pausing changes nothing; onResume forces a re-poll instead.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Updates may have been missed while paused, so every bundle is flagged. The per-bundle
        // 3-second throttle still applies.
        for (ResourceBundleInfo info: mResourceBundleInfo.values()) {
            info.needsUpdating = true;
        }
        pollSessionStatusIfOutdated();
    }

    /**
     * Queries each flagged asset pack with its own asynchronous getPackStates call, at most once
     * every 3 seconds per bundle. Results go through updateFromState. It runs from onResume,
     * requestDownloadResourceBundle and getResourceBundleInfo.
     */
    private void pollSessionStatusIfOutdated() {
        for (Map.Entry<String, ResourceBundleInfo> entry: mResourceBundleInfo.entrySet()) {
            final ResourceBundleInfo info = entry.getValue();
            if (!info.needsUpdating || !info.isGamePADPack) {
                continue;
            }

            double timeNow = System.nanoTime() / kSecondNanos;
            // Throttle: with lastApiActionTime 10 and now 12, 2 < 3, so the pack is skipped.
            // needsUpdating stays true, so a later call retries.
            if (timeNow - info.lastApiActionTime < 3.0) continue;
            // Cleared before the asynchronous call, so repeated calls do not queue duplicate
            // queries while one is pending.
            info.needsUpdating = false;
            info.lastApiActionTime = timeNow;

            // We only poll once each time needsUpdating is set to true
            String[] packNames = {entry.getKey()};
            // A one-name list ties a failure to this bundle's record.
            mAssetPackManager.getPackStates(Arrays.asList(packNames))
                .addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
                    @Override
                    public void onSuccess(AssetPackStates assetPackStates) {
                        Log.w(TAG, "pollSessionStatus succeeded");
                        // Each returned state updates its own bundle record.
                        for (Map.Entry<String, AssetPackState> entry : assetPackStates.packStates().entrySet()) {
                            updateFromState(entry.getValue());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Set update again, trying again will not harm anything
                        info.needsUpdating = true;
                        // Logged first, then the error code decides whether a dialog or an error
                        // count follows.
                        LogEvent("poll_failed", Log.WARN, info, e);
                        OnException(info, e);
                    }
                });
        }
    }

    /**
     * Single place where API state is applied, both for listener pushes and poll results. It
     * fetches or creates the record, copies byte counts and, only when the status changed, sets
     * tgcState and reports errors. A repeated status is therefore reported once per transition.
     */
    private void updateFromState(AssetPackState api_state) {
        ResourceBundleInfo info = getResourceBundleInfo(api_state.name());
        // This state is current, so no poll is needed for the bundle.
        info.needsUpdating = false;

        Log.d(TAG, "updateFromState pre - bundle " + api_state.name()
                + " , status " + assetPackStatusToString(api_state.status())
                + ", prev status " + assetPackStatusToString(info.apiStatus)
                + ", tgcState " + info.tgcState);

        // Only take over the sizes once the total size is known
        if (api_state.totalBytesToDownload() > 0) {
            info.totalBytes = api_state.totalBytesToDownload();
            info.downloadedBytes = api_state.bytesDownloaded();
        }

        // Two DOWNLOADING updates in a row only refresh the byte counts; the switch runs on the
        // first one.
        if (api_state.status() != info.apiStatus) {
            // Read once; only the error branches use it.
            int code = api_state.errorCode();
            switch (api_state.status()) {
                case AssetPackStatus.UNKNOWN:
                    LogEvent("enter_state_unknown", Log.WARN, info, code);
                    OnApiError(info, code);
                    info.tgcState = ResourceBundleState.FAILED;
                    break;

                case AssetPackStatus.PENDING:
                    // A pack waiting to start counts as being checked. Clearing rejected reflects
                    // that a new download is under way.
                    info.tgcState = ResourceBundleState.CHECKING_IF_PRESENT;
                    info.rejected = false;
                    break;

                case AssetPackStatus.DOWNLOADING:
                case AssetPackStatus.TRANSFERRING:
                    info.tgcState = ResourceBundleState.DOWNLOADING;
                    info.rejected = false;
                    break;

                case AssetPackStatus.COMPLETED:
                    LogEvent("enter_state_completed", Log.INFO, info);
                    info.tgcState = ResourceBundleState.READY;
                    info.rejected = false;

                    // The pack is now available, so its file path is resolved. Clearing error
                    // tracking stops earlier network or unknown errors from raising a dialog after
                    // success.
                    updateResourceBundleAccessInfo(info);
                    mErrorTracking.Clear();

                    break;

                case AssetPackStatus.FAILED:
                    LogEvent("enter_state_failed", Log.WARN, info, api_state.errorCode());
                    OnApiError(info, code);
                    info.tgcState = ResourceBundleState.FAILED;
                    break;

                case AssetPackStatus.CANCELED:
                    LogEvent("enter_state_canceled", Log.WARN, info, api_state.errorCode());
                    OnApiError(info, code);
                    info.tgcState = ResourceBundleState.FAILED;
                    // Marked rejected, so the next request for this bundle resets the dialog flags
                    // and error tracking.
                    info.rejected = true;
                    break;

                case AssetPackStatus.WAITING_FOR_WIFI:
                    // Re-request cellular confirmation
                    info.tgcState = ResourceBundleState.CHECKING_IF_PRESENT;

                    // Asks the user again; the dialog's result is handled in showCellConfirmation.
                    showCellConfirmation(info);
                    break;

                case AssetPackStatus.NOT_INSTALLED:
                    info.tgcState = ResourceBundleState.NOT_PRESENT;
                    break;
            }
            // Stored after the switch, so statuses without a case are still recorded as the last
            // seen.
            info.apiStatus = api_state.status();
        }

        Log.d(TAG, "updateFromState post - bundle " + api_state.name()
                + " , status " + assetPackStatusToString(api_state.status())
                + ", cur status " + assetPackStatusToString(info.apiStatus)
                + ", tgcState " + info.tgcState);
    }

    /**
     * Shows the cellular-data confirmation dialog. Acceptance only logs and leaves state to later
     * updates; refusal or a failed dialog marks the bundle FAILED and rejected. Result codes other
     * than OK and CANCELED change nothing.
     */
    private void showCellConfirmation(final ResourceBundleInfo info) {
        mAssetPackManager.showCellularDataConfirmation(mActivity)
        .addOnSuccessListener(new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer resultCode) {
                if (resultCode == RESULT_OK) {
                    // The user accepted the download over cellular data
                    LogEvent("cell_conf_accepted", Log.INFO, info);

                } else if (resultCode == RESULT_CANCELED) {
                    // The user refused to download
                    LogEvent("cell_conf_rejected", Log.INFO, info);
                    info.tgcState = ResourceBundleState.FAILED;
                    info.rejected = true;
                }
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogEvent("cell_conf_failed", Log.WARN, info, e);
                OnException(info, e);

                // A dialog that could not be shown is treated like a refusal.
                info.tgcState = ResourceBundleState.FAILED;
                info.rejected = true;
            }
        });
    }

    @Override
    public void requestDownloadResourceBundle(String bundleName) {
        // Refreshes first, so the apiStatus checked below is as current as the throttle allows.
        pollSessionStatusIfOutdated();

        // An unknown name gets a new record here, seeded from installed modules or an existing
        // pack.
        final ResourceBundleInfo info = getResourceBundleInfo(bundleName);

        // Present or in-progress statuses. FAILED, CANCELED, WAITING_FOR_WIFI, NOT_INSTALLED and
        // UNKNOWN go on to a request.
        List<Integer> noFetchStates = Arrays.asList(new Integer[] {
            AssetPackStatus.COMPLETED,
            AssetPackStatus.DOWNLOADING,
            AssetPackStatus.PENDING,
            AssetPackStatus.TRANSFERRING,
        });

        // Already present or in progress, nothing to fetch
        if (noFetchStates.contains(info.apiStatus)) {
            Log.i(TAG, "requestDownloadResourceBundle " + bundleName + ": ignoring, "
                    + "state=" + assetPackStatusToString(info.apiStatus));
            return;
        }

        // Only asset packs can be fetched through this manager.
        if (!info.isGamePADPack) {
            // Not a GamePAD pack but a split install module
            Log.i(TAG, "requestDownloadResourceBundle " + bundleName + ": "
                    + "is not a GamePAD pack, "
                    + "state=" + assetPackStatusToString(info.apiStatus));
            return;
        }

        // Shown as checking until the first status update arrives.
        info.tgcState = ResourceBundleState.CHECKING_IF_PRESENT;

        if (info.rejected) {
            // Re-requesting a rejected resource bundle
            // => Reset error tracking and dialog flags
            LogEvent("request_after_bundle_reject", Log.INFO, info);
            // With the flags reset, each dialog can appear once more for this new attempt.
            mErrorTracking.Clear();

            mHasShownAccessIssueDialog = false;
            mHasShownPackUnavailableDialog = false;
            mHasShownInsufficientSpaceDialog = false;
        }

        info.everRequested = true;
        // Cleared so the game no longer sees the bundle as refused while the new request runs.
        info.rejected = false;

        // A pack waiting for Wi-Fi only needs cellular consent, so it is asked for instead of
        // starting a new fetch.
        if (info.apiStatus == AssetPackStatus.WAITING_FOR_WIFI) {
            showCellConfirmation(info);
        }
        else {
            // Stamped so the poll throttle waits 3 seconds after the fetch before querying this
            // pack.
            info.lastApiActionTime = System.nanoTime() / kSecondNanos;

            mAssetPackManager.fetch(Arrays.asList(new String[] {bundleName}))
                .addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
                    @Override
                    public void onSuccess(AssetPackStates assetPackStates) {
                        // Only the request is logged here; status changes reach updateFromState
                        // separately.
                        LogEvent("fetch_request_success", Log.INFO, info);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogEvent("fetch_request_failed", Log.WARN, info, e);
                        OnException(info, e);

                        // A rejected fetch request leaves the bundle FAILED but not rejected, so
                        // it can be requested again.
                        info.tgcState = ResourceBundleState.FAILED;
                    }
                });
        }
    }

    /**
     * Sets fileLocation only for packs stored as files. A null location or another storage method
     * leaves fileLocation unchanged.
     */
    private void updateResourceBundleAccessInfo(ResourceBundleInfo info) {
        AssetPackLocation loc = mAssetPackManager.getPackLocation(info.bundleName);

        if (loc == null) {
            return;
        }
        if (loc.packStorageMethod() == AssetPackStorageMethod.STORAGE_FILES) {
            info.fileLocation = loc.assetsPath();
        }
    }

    /**
     * Returns the existing record or creates and stores one for any name passed, so each distinct
     * name adds an entry. It polls outdated bundles first.
     */
    @Override
    public ResourceBundleInfo getResourceBundleInfo(String bundleName) {
        pollSessionStatusIfOutdated();

        ResourceBundleInfo result = mResourceBundleInfo.get(bundleName);
        if (result == null) {
            result = createNewBundleInfo(bundleName);
            mResourceBundleInfo.put(bundleName, result);
        }
        return result;

    }

    /**
     * Initial state: an installed split module gives COMPLETED/READY and isGamePADPack false.
     * Otherwise an existing pack location gives COMPLETED/READY with its path; anything else gives
     * NOT_INSTALLED/NOT_PRESENT. Modules are checked first, so a name found both ways counts as a
     * module.
     */
    private ResourceBundleInfo createNewBundleInfo(String bundleName) {
        ResourceBundleInfo result = new ResourceBundleInfo();
        result.bundleName = bundleName;
        result.apiStatus = AssetPackStatus.NOT_INSTALLED;
        result.tgcState = ResourceBundleState.NOT_PRESENT;

        Set<String> installedModules = mSplitInstallManager.getInstalledModules();
        if (installedModules.contains(bundleName)) {
            result.apiStatus = AssetPackStatus.COMPLETED;
            result.tgcState = ResourceBundleState.READY;
            result.isGamePADPack = false;
            LogEvent("already_present_splitinstall", Log.INFO, result);
        }
        else if (mAssetPackManager.getPackLocation(result.bundleName) != null) {
            updateResourceBundleAccessInfo(result);

            result.apiStatus = AssetPackStatus.COMPLETED;
            result.tgcState = ResourceBundleState.READY;
            LogEvent("already_present", Log.INFO, result);
            Log.d(TAG, "Module " + bundleName + " at path " + mAssetPackManager.getPackLocation(result.bundleName));
        }

        return result;
    }

    // Error reporting:
    // Fatal errors show a dialog once; network and unknown errors are
    // collected and only reported when they persist for some time.
    private boolean mHasShownInsufficientSpaceDialog = false;
    /**
     * One-shot dialog flags, reset only when a rejected bundle is requested again.
     */
    private boolean mHasShownAccessIssueDialog = false;
    private boolean mHasShownPackUnavailableDialog = false;

    // Each error dialog is shown only once until the user requests a
    // rejected bundle again.
    private void OnApiError(ResourceBundleInfo info, int code) {
        // Maps an API error code to an action. Storage, unavailable-pack and unavailable-app codes
        // show a dialog at most once and may mark bundles rejected. Network and the listed
        // unknown-type codes go to ErrorTracking; any other code is ignored.
        switch (code) {
            case AssetPackErrorCode.INSUFFICIENT_STORAGE:
                // Mark the bundles as rejected if this bundle was requested
                for (ResourceBundleInfo i: mResourceBundleInfo.values()) {
                    if (info.everRequested) i.rejected = true;
                }

                if (!mHasShownInsufficientSpaceDialog) {
                    Log.w(TAG, "Showing error_android_odr_insuf_storage_title dialog, "
                        + "code " + code + ", status + " + assetPackStatusToString(code));
                    ShowErrorDialog(mActivity,
                        "error_android_odr_insuf_storage_title",
                        "error_android_odr_insuf_storage_text",
                        Integer.toString(code));
                    mHasShownInsufficientSpaceDialog = true;
                }
                // Stops polling this bundle until a resume or a failed poll flags it again.
                if (info != null) info.needsUpdating = false;
                break;

            // A single network error shows nothing; it is only counted.
            case AssetPackErrorCode.NETWORK_ERROR:
                mErrorTracking.OnNetworkError();
                break;

            case AssetPackErrorCode.PACK_UNAVAILABLE:
            case AssetPackErrorCode.DOWNLOAD_NOT_FOUND:
                if (!mHasShownPackUnavailableDialog) {
                    Log.w(TAG, "Showing error_android_odr_unknown_title dialog, "
                        + "code " + code + ", status + " + assetPackStatusToString(code));
                    ShowErrorDialog(mActivity,
                        "error_android_odr_unknown_title",
                        "error_android_odr_unknown_text",
                        Integer.toString(code));
                    mHasShownPackUnavailableDialog = true;
                }

                if (info != null) {
                    if (info.everRequested) info.rejected = true;
                    // No further polls for this bundle until it is flagged again.
                    info.needsUpdating = false;
                }
                break;

            case AssetPackErrorCode.APP_UNAVAILABLE:
                for (ResourceBundleInfo i: mResourceBundleInfo.values()) {
                    if (info.everRequested) i.rejected = true;
                }

                if (!mHasShownAccessIssueDialog) {
                    Log.w(TAG, "Showing error_android_odr_access_issue_title dialog, "
                        + "code " + code + ", status + " + assetPackStatusToString(code));
                    ShowErrorDialog(mActivity,
                        "error_android_odr_access_issue_title",
                        "error_android_odr_access_issue_text",
                        Integer.toString(code));
                    mHasShownAccessIssueDialog = true;
                }
                break;

            // NO_ERROR counts too, so a FAILED or CANCELED update carrying it still adds to the
            // unknown tally.
            case AssetPackErrorCode.NO_ERROR:
            case AssetPackErrorCode.INVALID_REQUEST:
            case AssetPackErrorCode.API_NOT_AVAILABLE:
            case AssetPackErrorCode.ACCESS_DENIED:
            case AssetPackErrorCode.INTERNAL_ERROR:
                mErrorTracking.OnUnknownError();
                break;

            default:
                // Other codes are ignored
                break;
        }
    }

    /**
     * Shared by all bundles. It is cleared when any bundle completes or a rejected bundle is
     * re-requested.
     */
    ErrorTracking mErrorTracking = new ErrorTracking();
    /**
     * Counts network and unknown errors since the last Clear. A dialog is shown at most once, only
     * when a new error arrives at least 25 seconds after the first, and only if one kind exceeds 8
     * and outnumbers the other.
     */
    private class ErrorTracking {
        private int mNetworkErrorCount      = 0;
        private int mUnknownErrorCount      = 0;
        private boolean mHasShownDialog     = false;
        /**
         * A negative value means no error has been seen since the last Clear.
         */
        private double mErrorTrackingStartTime = -1.0;

        public void Clear() {
            mNetworkErrorCount      = 0;
            mUnknownErrorCount      = 0;
            mHasShownDialog         = false;
            mErrorTrackingStartTime = -1.0;
        }

        public void OnNetworkError() {
            // The 25-second window starts at the first error.
            if (mErrorTrackingStartTime < 0)
                mErrorTrackingStartTime = System.nanoTime() / kSecondNanos;

            ++mNetworkErrorCount;
            CheckIfNeedsDialog();
        }

        public void OnUnknownError() {
            if (mErrorTrackingStartTime < 0)
                mErrorTrackingStartTime = System.nanoTime() / kSecondNanos;

            ++mUnknownErrorCount;
            CheckIfNeedsDialog();
        }

        private void CheckIfNeedsDialog() {
            if (mHasShownDialog) {
                // Don't try to show dialog multiple times
                return;
            }

            double timeNow = System.nanoTime() / kSecondNanos;
            if (timeNow - mErrorTrackingStartTime < 25.0) {
                // Wait until errors have been collected for at least 25 sec
                return;
            }

            // Example: first error at 100 s and a new one at 126 s with 9 network and 3 unknown
            // gives the network dialog. A 9–9 tie shows neither and leaves mHasShownDialog false,
            // so later errors check again.
            if (mNetworkErrorCount > mUnknownErrorCount
                    && mNetworkErrorCount > 8) {
                ShowErrorDialog(mActivity,
                    "error_android_odr_network_title",
                    "error_android_odr_network_text",
                    "NETWORK_ERRORS"
                    );
                mHasShownDialog = true;
            }
            else if (mUnknownErrorCount > mNetworkErrorCount
                    && mUnknownErrorCount > 8) {
                ShowErrorDialog(mActivity,
                    "error_android_odr_unknown_title",
                    "error_android_odr_unknown_text",
                    "UNKNOWN_ERRORS"
                    );
                mHasShownDialog = true;
            }
        }
    }

    //  ================================
    /// - Analytics
    //  ================================

    private void LogEvent(String event, int debugLevel, ResourceBundleInfo info, Exception e, Integer code) {
        // Collects attributes, submits them as one analytics event, and writes the event name
        // followed by " key: value" pairs to the log at the given level. HashMap order is
        // unspecified, but atts and vals are filled together and stay index-aligned.
        Map<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("event", event);
        if (info != null) {
            eventValues.put("module", info.bundleName);
            eventValues.put("state", assetPackStatusToString(info.apiStatus));
            eventValues.put("tgcState", info.tgcState.toString());
        }
        if (e != null) {
            // An exception takes precedence: the code argument is used only when e is null.
            if (e instanceof AssetPackException) {
                eventValues.put("code", Integer.toString(((AssetPackException) e).getErrorCode()));
            }
            // A null message is stored as null.
            eventValues.put("message", e.getMessage());
        }
        else if (code != null) {
            eventValues.put("code", code.toString());
        }

        List<String> atts = new ArrayList<String>();
        List<String> vals = new ArrayList<String>();

        for (Map.Entry<String, String> value : eventValues.entrySet())
        {
            atts.add(value.getKey());
            vals.add(value.getValue());

            // Builds a log line such as "poll_failed module: x state: FAILED ..."; the pair order
            // follows the map.
            event += String.format(" %s: %s", value.getKey(), value.getValue());
        }

        SystemAnalytics_android.getInstance().SubmitEvent(
                "android_odr_event",
                atts.toArray(new String[0]),
                vals.toArray(new String[0]));

        Log.println(debugLevel, TAG, event);
    }

    /**
     * These overloads fill in null for whichever of exception and code is absent.
     */
    private void LogEvent(String event, int debugLevel, ResourceBundleInfo state) {
        LogEvent(event, debugLevel, state, null, null);
    }

    private void LogEvent(String event, int debugLevel, ResourceBundleInfo state, Exception e) {
        LogEvent(event, debugLevel, state, e, null);
    }

    /**
     * The int is boxed, so this overload always includes a code.
     */
    private void LogEvent(String event, int debugLevel, ResourceBundleInfo state, int code) {
        LogEvent(event, debugLevel, state, null, code);
    }

    /**
     * Readable status names for logs and analytics. Any value that is not a listed status yields
     * UNEXPECTED_STATE.
     */
    private static String assetPackStatusToString(int status) {
        switch (status) {
            case AssetPackStatus.UNKNOWN:
                return "UNKNOWN";
            case AssetPackStatus.PENDING:
                return "PENDING";
            case AssetPackStatus.DOWNLOADING:
                return "DOWNLOADING";
            case AssetPackStatus.TRANSFERRING:
                return "TRANSFERRING";
            case AssetPackStatus.COMPLETED:
                return "COMPLETED";
            case AssetPackStatus.FAILED:
                return "FAILED";
            case AssetPackStatus.CANCELED:
                return "CANCELED";
            case AssetPackStatus.WAITING_FOR_WIFI:
                return "WAITING_FOR_WIFI";
            case AssetPackStatus.NOT_INSTALLED:
                return "NOT_INSTALLED";
            default: return "UNEXPECTED_STATE";
        }
    }
}
