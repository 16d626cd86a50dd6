/*
 * Tracks the download and install state of on-demand Play Feature Delivery modules, one per
 * resource bundle, and exposes it through the ResourceBundleManager API.
 * requestDownloadResourceBundle starts installs with SplitInstallManager and records the returned
 * session ids. Progress then arrives two ways: a listener registered from onResume to onPause, and
 * throttled polling of session states that the getters trigger. Both paths feed updateFromState,
 * which maps Play statuses onto ResourceBundleState in a shared per-module map, refreshes the
 * AssetManager once a module is installed, shows the user confirmation dialog and times out
 * sessions stuck in PENDING. Initialize must run before any other method, since it creates the
 * manager and stores the activity.
 */
package com.dorririx.sky.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.dorririx.sky.GameActivity;
import com.dorririx.sky.SystemAnalytics_android;
import com.dorririx.sky.SystemIO_android;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Module names and resource bundle names are the same string, so every map key and log entry here
 * is a module name.
 */
public class SplitResourceBundleManager extends ResourceBundleManager {

  private GameActivity mActivity;
  private SplitInstallManager mSplitInstallManager;

  /**
   * Receives the result of the confirmation dialog, using the module names that
   * tryShowConfirmationDialog stored on it.
   */
  DynamicFeatureDialogActivityResultListener mDynamicFeatureDialogActivityResultListener =
      new DynamicFeatureDialogActivityResultListener();

  /**
   * Per-module state keyed by module name; entries are created lazily by
   * getResourceBundleInfoFromModuleName and never removed here.
   */
  private HashMap<String, ResourceBundleInfo> mResourceBundleInfo =
      new HashMap<String, ResourceBundleInfo>();

  /**
   * Ids returned by successful startInstall calls; polling ignores sessions whose id is not in
   * this set.
   */
  private HashSet<Integer> mSessionIds = new HashSet<Integer>();

  /**
   * Time the last poll was started, compared against the staleness interval in pollIfStale.
   */
  private long mLastPolledNanos = -10000000000L;
  /**
   * Throttles cancel attempts to at most one per half second.
   */
  private long mLastTriedCancelPendingSessionNanos = -10000000000L;
  /**
   * True while a cancelInstall task is outstanding; it blocks both new cancel attempts and the
   * give-up branch in updateFromState.
   */
  private boolean mCancelAttemptInProgress = false;

  // Listener used to handle changes in state for install requests.
  private SplitInstallStateUpdatedListener mSplitInstallStateUpdatedListener =
      new SplitInstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
          // Listener updates take the same path as polled states.
          updateFromState(state);
        }
      };

  /**
   * Adds a pending-state timer: inPendingState is true from the first PENDING status seen until
   * any other status arrives.
   */
  public static class ResourceBundleInfo extends ResourceBundleManager.ResourceBundleInfo {
    public boolean inPendingState = false;
    public long firstSeenPendingStateNanos = -10000000000L;
  }

  public ResourceBundleState getExampleResourceBundleState() {
    return ResourceBundleState.INIT;
  }

  public ResourceBundleInfo getExampleResourceBundleInfo() {
    return new ResourceBundleInfo();
  }

  public boolean isRejectingDownloadsUnlessUserTriggered() {
    return false;
  }

  @Override
  public void Initialize(GameActivity activity) {
    mActivity = activity;
    mSplitInstallManager = SplitInstallManagerFactory.create(activity);
    // Registering here lets results for request code 120 reach the confirmation dialog listener.
    mActivity.AddOnActivityResultListener(mDynamicFeatureDialogActivityResultListener);
  }

  @Override
  public void onResume() {
    // Restart the pending timers, since time spent paused shouldn't count
    for (ResourceBundleInfo info : mResourceBundleInfo.values()) {
      // Resets every module's timer, including modules not currently pending; the timer is set
      // again anyway when PENDING is first seen.
      info.firstSeenPendingStateNanos = System.nanoTime();
    }
    // Polling right away picks up changes made while the listener was unregistered.
    pollSplitInstallSessionStates();
    mSplitInstallManager.registerListener(mSplitInstallStateUpdatedListener);
    Log.i("SkySplitInstall", "onResume, currently installed: "
        + TextUtils.join(", ", mSplitInstallManager.getInstalledModules()));
  }

  @Override
  public void onPause() {
    // While paused, state changes are only learned through polls triggered by the getters.
    mSplitInstallManager.unregisterListener(mSplitInstallStateUpdatedListener);
  }

  /**
   * pollIfStale uses this to choose between the 1 second and 15 second poll intervals.
   */
  private boolean isInProgress() {
    for (ResourceBundleInfo info : mResourceBundleInfo.values()) {
      if (info.tgcState == ResourceBundleState.CHECKING_IF_PRESENT
          || info.tgcState == ResourceBundleState.DOWNLOADING) {
        return true;
      }
    }
    return false;
  }

  private void updateSystemIOAssetManager(String moduleName) {
    try {
      // A fresh package context of the app's own package gives an AssetManager that can see the
      // newly installed split's assets; on failure SystemIO keeps its old manager and an analytics
      // event is sent.
      Context moduleContext = mActivity.createPackageContext(mActivity.getPackageName(), 0);
      AssetManager mgr = moduleContext.getAssets();
      SystemIO_android.getInstance().SetAssetManager(mgr);
      Log.i("SkySplitInstall", "after install of " + moduleName
          + ", successfully regenerated AssetManager + assigned to SystemIO");
    } catch (PackageManager.NameNotFoundException e) {
      Log.w("SkySplitInstall", "after install, failed to regenerate/reassign AssetManager", e);
      SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
          new String[] {"event", "message"}, new String[] {"update_assetman_failed", e.getMessage()});
    }
  }

  private void pollSplitInstallSessionStates() {
    // Stamped before the async query starts, so pollIfStale does not queue repeat polls while this
    // one is in flight.
    mLastPolledNanos = System.nanoTime();
    mSplitInstallManager.getSessionStates().addOnCompleteListener(
        new OnCompleteListener<List<SplitInstallSessionState>>() {
          @Override
          public void onComplete(Task<List<SplitInstallSessionState>> task) {
            if (task.isSuccessful()) {
              // Only consider sessions we started ourselves (tracked in mSessionIds), and for
              // each module name only the session with the highest sessionId.
              HashMap<String, Integer> mostRecentSessionId = new HashMap<String, Integer>();

              for (SplitInstallSessionState state : task.getResult()) {
                if (!mSessionIds.contains(state.sessionId())) {
                  continue;
                }
                // A session covering several modules is keyed by the joined names, for example "a,
                // b".
                String moduleName = TextUtils.join(", ", state.moduleNames());
                // Keeps the maximum id per key: tracked sessions 5 and 9 for the same module leave
                // 9.
                if (!mostRecentSessionId.containsKey(moduleName)) {
                  mostRecentSessionId.put(moduleName, state.sessionId());
                }
                if (mostRecentSessionId.get(moduleName) < state.sessionId()) {
                  mostRecentSessionId.put(moduleName, state.sessionId());
                }
              }

              // Second pass: only the state whose key and id match the stored maximum is applied,
              // so older sessions for the same modules cannot overwrite newer state.
              for (SplitInstallSessionState state : task.getResult()) {
                int thisSessionId = state.sessionId();
                String moduleName = TextUtils.join(", ", state.moduleNames());
                Integer requiredSessionId = mostRecentSessionId.get(moduleName);
                if (requiredSessionId != null) {
                  if (thisSessionId == requiredSessionId) {
                    updateFromState(state);
                  }
                }
              }
            } else {
              // A failed query is only logged; the next stale check polls again.
              Log.w("SkySplitInstall",
                  "SplitInstallRequest getSessionStates failed to start, with exception",
                  task.getException());
            }
          }
        });
  }

  private boolean tryShowConfirmationDialog(SplitInstallSessionState state) {
    String moduleName = TextUtils.join(", ", state.moduleNames());
    try {
      // Request code 120 must match the case in DynamicFeatureDialogActivityResultListener; a true
      // result means the dialog was launched.
      if (mSplitInstallManager.startConfirmationDialogForResult(state, mActivity, 120)) {
        // will be used by onActivityResult to decide what to do
        mDynamicFeatureDialogActivityResultListener.moduleNames = state.moduleNames();
        return true;
      } else {
        SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
            new String[] {"event", "module"}, new String[] {"confirm_dialog_failed", moduleName});

        Log.w("SkySplitInstall",
            "starting confirm dialog failed with return false (hopefully because one already exists): "
                + moduleName);
      }
    } catch (IntentSender.SendIntentException e) {
      SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
          new String[] {"event", "message", "module"},
          new String[] {"confirm_dialog_exception", e.getMessage(), moduleName});
      Log.w("SkySplitInstall", "starting confirm dialog failed for " + moduleName + " with ", e);
    }
    // updateFromState ignores this return value; a failed launch leaves the module in
    // CHECKING_IF_PRESENT until a later update.
    return false;
  }

  /**
   * Returns time since the first module of the session that is in the pending state started its
   * timer, or 0 if none is pending.
   */
  private float getPendingStatusElapsedSeconds(SplitInstallSessionState state) {
    for (String moduleName : state.moduleNames()) {
      ResourceBundleInfo info = getResourceBundleInfoFromModuleName(moduleName);
      if (info.inPendingState) {
        // Both operands are long, so the division truncates to whole seconds: 22.9 seconds gives
        // 22.0f.
        return (System.nanoTime() - info.firstSeenPendingStateNanos) / kSecondNanos;
      }
    }
    return 0f;
  }

  /**
   * Cancels asynchronously; whichever listener fires clears the flag, and a resulting CANCELED
   * status later arrives through updateFromState and marks the modules FAILED.
   */
  private void tryCancelPendingSession(SplitInstallSessionState state) {
    mCancelAttemptInProgress = true;
    SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
        new String[] {"event", "module"},
        new String[] {
            "pending_state_timeout_try_cancel", TextUtils.join(", ", state.moduleNames())
        });
    Log.w("SkySplitInstall",
        "pending state cancel ATTEMPT: " + TextUtils.join(", ", state.moduleNames()));
    mSplitInstallManager.cancelInstall(state.sessionId())
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            mCancelAttemptInProgress = false;
            SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
                new String[] {"event", "module"},
                new String[] {
                    "pending_state_timeout_cancel_failed", TextUtils.join(", ", state.moduleNames())
                });
            Log.w("SkySplitInstall",
                "pending state cancel FAIL: " + TextUtils.join(", ", state.moduleNames()));
          }
        })
        .addOnSuccessListener(new OnSuccessListener<Void>() {
          @Override
          public void onSuccess(Void unused) {
            mCancelAttemptInProgress = false;
            SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
                new String[] {"event", "module"},
                new String[] {
                    "pending_state_timeout_cancel_succeeded",
                    TextUtils.join(", ", state.moduleNames())
                });
            Log.w("SkySplitInstall",
                "pending state cancel SUCCESS: " + TextUtils.join(", ", state.moduleNames()));
          }
        });
  }

  private void updateFromState(SplitInstallSessionState state) {
    String moduleName = TextUtils.join(", ", state.moduleNames());
    Log.v("SkySplitInstall",
        "sessionId=" + state.sessionId() + " updateFromState: "
            + splitInstallSessionStatusToString(state.status()) + "  for " + moduleName + ", "
            + state.totalBytesToDownload() + " total bytes");

    int apiStatus = state.status();

    // Runs for every update carrying this status, including repeats from polling, before the
    // per-module loop.
    if (apiStatus == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
      // show the confirmation dialog ourselves
      tryShowConfirmationDialog(state);
    }

    // Each module of the session is updated separately; apiStatus is reloaded each time because
    // the installed override below applies to one module only.
    for (String module : state.moduleNames()) {
      ResourceBundleInfo info = getResourceBundleInfoFromModuleName(module);
      apiStatus = state.status();
      Log.w("SkySplitInstall",
          "already installed: " + mSplitInstallManager.getInstalledModules().toString());
      if (mSplitInstallManager.getInstalledModules().contains(module)) {
        // an already installed module counts as INSTALLED whatever the session says
        apiStatus = SplitInstallSessionStatus.INSTALLED;
      }

      // Byte counts are copied only when the total is known, so earlier progress stays when a
      // status reports zero.
      if (state.totalBytesToDownload() > 0) {
        info.totalBytes = state.totalBytesToDownload();
        info.downloadedBytes = state.bytesDownloaded();
      }

      // any status other than PENDING ends the pending state
      if (apiStatus != SplitInstallSessionStatus.PENDING) {
        info.inPendingState = false;
      }

      switch (apiStatus) {
        // A module already FAILED is not revived or timed by a PENDING status, such as one from a
        // stale polled session.
        case SplitInstallSessionStatus.PENDING:
          if (info.tgcState != ResourceBundleState.FAILED) {
            // The timer starts only on the first PENDING, so repeated PENDING updates do not
            // restart it.
            if (!info.inPendingState) {
              Log.i("SkySplitInstall", "first observed PENDING state, starting timer: " + moduleName);
              info.firstSeenPendingStateNanos = System.nanoTime();
              info.inPendingState = true;
            }
            info.tgcState = ResourceBundleState.CHECKING_IF_PRESENT;
          } else {
            info.inPendingState = false;
          }
          break;
        // All three in-progress statuses appear to the game as DOWNLOADING.
        case SplitInstallSessionStatus.DOWNLOADING:
        case SplitInstallSessionStatus.DOWNLOADED:
        case SplitInstallSessionStatus.INSTALLING:
          info.tgcState = ResourceBundleState.DOWNLOADING;
          break;
        case SplitInstallSessionStatus.INSTALLED:
          // refresh the asset manager only on the transition to READY
          if (info.tgcState != ResourceBundleState.READY) {
            updateSystemIOAssetManager(module);
          }
          info.tgcState = ResourceBundleState.READY;
          break;
        // Failure, cancel and cancel-in-progress all end as FAILED, so a cancel started by the
        // pending timeout also lands here.
        case SplitInstallSessionStatus.FAILED:
        case SplitInstallSessionStatus.CANCELED:
        case SplitInstallSessionStatus.CANCELING:
          if (info.tgcState == ResourceBundleState.FAILED) {
            // already failed, don't report it again
            break;
          }
          Log.w("SkySplitInstall",
              "onStateUpdate: FAILED due to apiStatus " + apiStatus + " for " + moduleName);
          info.tgcState = ResourceBundleState.FAILED;
          SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
              new String[] {"event", "state", "code", "module"},
              new String[] {
                  "failed_state", Integer.toString(apiStatus), Integer.toString(state.errorCode()),
                  moduleName
              });
          break;
        case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
          // waiting for the user to confirm the download
          info.tgcState = ResourceBundleState.CHECKING_IF_PRESENT;
          break;
        // Covers UNKNOWN and any status not listed above.
        default:
          info.tgcState = ResourceBundleState.INIT;
          Log.w("SkySplitInstall",
              "onStateUpdate: unhandled apiStatus value " + apiStatus + " for " + moduleName);
          break;
      }
    }

    // Checked after the loop because the loop updates inPendingState. Example: pending since t=0;
    // an update at 25 s with no cancel outstanding starts a cancel; an update at 31 s with no
    // cancel outstanding marks every module of the session FAILED and rejected and shows the error
    // dialog.
    float elapsedSeconds = getPendingStatusElapsedSeconds(state);
    if (elapsedSeconds > 30) {
      // pending for too long: give up and mark the modules as failed and rejected
      if (!mCancelAttemptInProgress) {
        SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
            new String[] {"event", "module"},
            new String[] {"pending_state_timeout_cancel_stop_trying", moduleName});
        Log.w("SkySplitInstall", "pending state cancel FAILED and now GIVING UP: " + moduleName);
        for (String module : state.moduleNames()) {
          ResourceBundleInfo info = getResourceBundleInfoFromModuleName(module);
          info.tgcState = ResourceBundleState.FAILED;
          info.inPendingState = false;
          info.rejected = true;
        }
        ShowErrorDialog(mActivity, "error_android_odr_failed_title", "error_android_odr_failed_text",
            "123");
      }
    } else if (elapsedSeconds > 22 && !mCancelAttemptInProgress
        && (System.nanoTime() - mLastTriedCancelPendingSessionNanos) > 500000000L) {
      mLastTriedCancelPendingSessionNanos = System.nanoTime();
      mCancelAttemptInProgress = true;
      tryCancelPendingSession(state);
    }
  }

  /**
   * Never returns null: a missing entry is created as READY if the module is installed, otherwise
   * NOT_PRESENT.
   */
  private ResourceBundleInfo getResourceBundleInfoFromModuleName(String moduleName) {
    ResourceBundleInfo info = mResourceBundleInfo.get(moduleName);
    if (info == null) {
      info = new ResourceBundleInfo();
      boolean isReady = mSplitInstallManager.getInstalledModules().contains(moduleName);
      info.tgcState = isReady ? ResourceBundleState.READY : ResourceBundleState.NOT_PRESENT;
      mResourceBundleInfo.put(moduleName, info);
      Log.i("SkySplitInstall",
          "getResourceBundleInfoFromModuleName: creating initial info for " + moduleName
              + ((isReady) ? "(installed)" : "(not present)"));
    }
    return info;
  }

  private void pollIfStale() {
    // While any module is checking or downloading, polls at most once per second; otherwise at
    // most once per 15 seconds.
    long requiredStalenessNanos = isInProgress() ? kSecondNanos : 15000000000L;
    if ((System.nanoTime() - mLastPolledNanos) > requiredStalenessNanos) {
      pollSplitInstallSessionStates();
    }
  }

  @Override
  public ResourceBundleInfo getResourceBundleInfo(String name) {
    // The poll completes asynchronously, so the info returned reflects state from before this
    // poll's results.
    pollIfStale();
    return getResourceBundleInfoFromModuleName(getResourceBundleModuleName(name));
  }

  @Override
  public void requestDownloadResourceBundle(String name) {
    pollIfStale();
    String moduleName = getResourceBundleModuleName(name);
    ResourceBundleInfo info = getResourceBundleInfoFromModuleName(moduleName);
    // Requests for modules checking, downloading or ready are ignored; FAILED, NOT_PRESENT and
    // INIT go ahead.
    if (info.tgcState == ResourceBundleState.CHECKING_IF_PRESENT
        || info.tgcState == ResourceBundleState.DOWNLOADING
        || info.tgcState == ResourceBundleState.READY) {
      Log.i("SkySplitInstall",
          "requestDownloadResourceBundle " + moduleName + ": ignoring, state=" + info.tgcState);
      return;
    }
    // Set before the async start so that repeat requests are ignored until the outcome arrives.
    info.tgcState = ResourceBundleState.CHECKING_IF_PRESENT;
    info.inPendingState = false;

    // Clearing a rejection also resets the shared silent error counter.
    if (info.rejected) {
      // user is trying again
      mSilentErrorCount = 0;
      info.rejected = false;
    }

    SplitInstallRequest request =
        SplitInstallRequest.newBuilder().addModule(moduleName).build();
    mSplitInstallManager.startInstall(request)
        .addOnSuccessListener(new OnSuccessListener<Integer>() {
          @Override
          public void onSuccess(Integer sessionId) {
            Log.i("SkySplitInstall",
                "SplitInstallRequest started, with sessionId " + sessionId + " for " + moduleName);

            // Session id 0 is handled at once and not tracked, since there is no session to poll.
            if (sessionId == 0) {
              // sessionId 0 means the module is already installed
              Log.i("SkySplitInstall",
                  "SplitInstallRequest started with sessionId=0, indicating already installed, for "
                      + moduleName);

              updateSystemIOAssetManager(moduleName);
              info.tgcState = ResourceBundleState.READY;
              info.inPendingState = false;
            } else {
              SystemAnalytics_android.getInstance().SubmitEvent("android_odr_event",
                  new String[] {"event", "module"}, new String[] {"started_request", moduleName});
              // Only nonzero ids are tracked, which makes the session visible to polling.
              mSessionIds.add(sessionId);
            }
            // Any successful start resets the silent failure count for every module.
            mSilentErrorCount = 0;
          }
        })
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            // Kept as the reported code when the exception is not a SplitInstallException.
            int errorCode = -12345;
            boolean reportToInGameDialog = true;
            if (e instanceof SplitInstallException) {
              errorCode = ((SplitInstallException) e).getErrorCode();
              // The listed codes mark the module rejected and show a dialog at once; other codes
              // fall through to the silent counting below.
              switch (errorCode) {
                case SplitInstallErrorCode.INSUFFICIENT_STORAGE:
                  info.rejected = true;
                  reportToInGameDialog = false;
                  ShowErrorDialog(mActivity, "error_android_odr_insuf_storage_title",
                      "error_android_odr_insuf_storage_text", "");
                  break;
                case SplitInstallErrorCode.ACCESS_DENIED:
                case SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                case SplitInstallErrorCode.MODULE_UNAVAILABLE:
                case SplitInstallErrorCode.API_NOT_AVAILABLE:
                  info.rejected = true;
                  ShowErrorDialog(mActivity, "error_android_odr_failed_title",
                      "error_android_odr_failed_text", Integer.toString(errorCode));
                  reportToInGameDialog = false;
                  break;
              }
            }
            // Example: the dialog appears only once the count exceeds 3 and more than 8 seconds
            // have passed since the first failure, so a fourth failure 9 s after the first shows
            // it, while four failures within 5 s do not. The count is not reset here, so later
            // failures keep showing it until a success or a retried rejection resets it.
            if (reportToInGameDialog) {
              // possibly transient error: only show a dialog after repeated failures over time
              if (mSilentErrorCount == 0) {
                mSilentErrorStartNanos = System.nanoTime();
              }
              ++mSilentErrorCount;
              if (mSilentErrorCount > 3
                  && System.nanoTime() - mSilentErrorStartNanos > 8000000000L) {
                info.rejected = true;
                ShowErrorDialog(mActivity, "error_android_odr_failed_title",
                    "error_android_odr_failed_text", Integer.toString(errorCode));
              }
            }
            SystemAnalytics_android.getInstance().SubmitEvent("android_odr_request_fail",
                new String[] {"code", "message"}, new String[] {
                    Integer.toString(errorCode), e.getMessage()
                });
            Log.w("SkySplitInstall",
                "SplitInstallRequest startInstall failed to start, with exception, for " + moduleName
                    + " message " + e.getMessage() + " loc " + e.getLocalizedMessage() + " toString "
                    + e.toString(),
                e);
            // startInstall failure means that request was never sent
            info.tgcState = ResourceBundleState.FAILED;
            // FAILED lets the next request for this module start a new install.
            info.inPendingState = false;
          }
        });

    Log.i("SkySplitInstall",
        "requestDownloadResourceBundle " + moduleName + ": queued a SplitInstallRequest to start");
  }

  // The resource bundle name is currently also the name of the module
  private String getResourceBundleModuleName(String resourceBundleName) {
    return resourceBundleName;
  }

  /**
   * Maps the confirmation dialog's result onto the modules stored in moduleNames.
   */
  private class DynamicFeatureDialogActivityResultListener
      implements GameActivity.OnActivityResultListener {
    public List<String> moduleNames = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
        case 120:
          // Guards against a result arriving before any dialog was shown.
          if (moduleNames == null || moduleNames.size() == 0) {
            Log.w("SkySplitInstall", "Received confirm dialog result code " + resultCode
                + " without any current moduleNames!");
            return;
          }
          for (String module : moduleNames) {
            ResourceBundleInfo info = getResourceBundleInfoFromModuleName(module);
            switch (resultCode) {
              // Acceptance only clears the rejection; state then advances through the listener or
              // polling.
              case Activity.RESULT_OK:
                Log.i("SkySplitInstall", "User ACCEPTED download of module " + module);
                info.rejected = false;
                // just rely on polling for state
                break;
              // A refusal marks the module rejected, so the next request for it resets the silent
              // error counter.
              case Activity.RESULT_CANCELED:
                Log.w("SkySplitInstall", "User REJECTED download of module " + module);
                info.tgcState = ResourceBundleState.FAILED;
                info.rejected = true;
                break;
              default:
                Log.w("SkySplitInstall", "onActivityResult received unhandled resultCode "
                    + resultCode + " for module " + module);
            }
          }
          break;
      }
    }
  }

  /**
   * Used only in log messages; values outside the listed statuses get a placeholder string.
   */
  private String splitInstallSessionStatusToString(int status) {
    switch (status) {
      case SplitInstallSessionStatus.UNKNOWN:
        return "UNKNOWN";
      case SplitInstallSessionStatus.PENDING:
        return "PENDING";
      case SplitInstallSessionStatus.DOWNLOADING:
        return "DOWNLOADING";
      case SplitInstallSessionStatus.DOWNLOADED:
        return "DOWNLOADED";
      case SplitInstallSessionStatus.INSTALLING:
        return "INSTALLING";
      case SplitInstallSessionStatus.INSTALLED:
        return "INSTALLED";
      case SplitInstallSessionStatus.FAILED:
        return "FAILED";
      case SplitInstallSessionStatus.CANCELED:
        return "CANCELED";
      case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
        return "REQUIRES_USER_CONFIRMATION";
      case SplitInstallSessionStatus.CANCELING:
        return "CANCELING";
    }
    return "UNEXPECTED_STATE??";
  }

  /**
   * Used both as the 1 second poll interval while in progress and as the divisor for elapsed
   * pending seconds.
   */
  private static final long kSecondNanos = 1000000000L;
  /**
   * Counts failed startInstall calls with errors not listed in the switch, shared across all
   * modules, until a success or a retried rejection.
   */
  private int mSilentErrorCount = 0;
  /**
   * Start time of the current run of silent failures, set when the count goes from zero to one.
   */
  private long mSilentErrorStartNanos = -10000000000L;
}
