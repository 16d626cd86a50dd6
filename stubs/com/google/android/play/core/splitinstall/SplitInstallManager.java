// Stand-in for Play Core's split install manager: serves modules from a local catalogue folder
// instead of the Play Store.
//
// Catalogue: Java system property "play.catalogue" (a folder); default
// <filesDir>/play_catalogue. Each sub-folder is one module; its files are the module's content.
// Installing copies them to <filesDir>/play_splits.tmp/<module> and, when done, renames that to
// <filesDir>/play_splits/<module>; getInstalledModules() lists the folders in play_splits.
//
// startInstall: empty request -> fails INVALID_REQUEST (-3); a name not in the catalogue -> fails
// MODULE_UNAVAILABLE (-2); a module already in another unfinished session -> fails
// INCOMPATIBLE_WITH_EXISTING_SESSION (-8); less free space than the download -> fails
// INSUFFICIENT_STORAGE (-10); all modules installed -> session id 0. Otherwise the task gets a new
// session id (1, 2, ...) and the listeners get, one state per main-looper message: PENDING,
// DOWNLOADING (once per 1 MiB copied, real byte counts), DOWNLOADED, INSTALLING, INSTALLED. A copy
// error gives FAILED with INTERNAL_ERROR (-100).
//
// Confirmation: a session of more than 10 MiB stops at REQUIRES_USER_CONFIRMATION.
// startConfirmationDialogForResult then calls activity.startActivityForResult with an Intent of
// action "com.google.android.play.core.splitinstall.CONFIRM", int extra "session_id" and a
// ResultReceiver extra "result_receiver". The confirmation screen (in a test: the test itself)
// sends the user's answer to that receiver, receiver.send(Activity.RESULT_OK or RESULT_CANCELED,
// null), and returns the same code as its activity result to the caller. RESULT_OK goes on with
// PENDING, DOWNLOADING, ...; anything else gives CANCELED. Until an answer arrives the session
// stays at REQUIRES_USER_CONFIRMATION.
//
// cancelInstall: unknown id -> fails SESSION_NOT_FOUND (-4); finished or already canceling session
// -> fails INVALID_REQUEST (-3); otherwise CANCELING, then CANCELED in the next message.
// Call from the main thread; all tasks complete on the main looper.
package com.google.android.play.core.splitinstall;

import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.CANCELED;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.CANCELING;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.DOWNLOADED;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.DOWNLOADING;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.FAILED;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.INSTALLED;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.INSTALLING;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.PENDING;
import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.common.LocalCatalogue;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Play Core declares SplitInstallManager as an interface; this stub is a final class.
 */
public final class SplitInstallManager {
    static final long CONFIRMATION_THRESHOLD_BYTES = 10L << 20;
    static final String ACTION_CONFIRM = "com.google.android.play.core.splitinstall.CONFIRM";
    static final String EXTRA_SESSION_ID = "session_id";
    static final String EXTRA_RESULT_RECEIVER = "result_receiver";

    final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File installedDir;
    private final File downloadDir;
    private final Map<Integer, Session> sessions = new LinkedHashMap<>();
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private int lastSessionId;

    SplitInstallManager(Context app) {
        this.app = app;
        installedDir = new File(app.getFilesDir(), "play_splits");
        downloadDir = new File(app.getFilesDir(), "play_splits.tmp");
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        TaskCompletionSource<Integer> result = new TaskCompletionSource<>();
        main.post(() -> {
            List<String> modules = request.getModuleNames();
            Set<String> installed = getInstalledModules();
            List<String> missing = new ArrayList<>();
            LocalCatalogue copy = new LocalCatalogue();
            int error = modules.isEmpty() ? SplitInstallErrorCode.INVALID_REQUEST : SplitInstallErrorCode.NO_ERROR;
            for (String module : modules) {
                File source = LocalCatalogue.find(app, module);
                if (source == null) {
                    error = SplitInstallErrorCode.MODULE_UNAVAILABLE;
                } else if (!installed.contains(module)) {
                    missing.add(module);
                    copy.add(source, new File(downloadDir, module));
                }
            }
            for (Session other : sessions.values()) {
                if (error == SplitInstallErrorCode.NO_ERROR && !finished(other.status)
                        && !Collections.disjoint(other.missing, missing)) {
                    error = SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION;
                }
            }
            if (error == SplitInstallErrorCode.NO_ERROR && app.getFilesDir().getUsableSpace() < copy.total()) {
                error = SplitInstallErrorCode.INSUFFICIENT_STORAGE;
            }
            if (error != SplitInstallErrorCode.NO_ERROR) {
                result.setException(new SplitInstallException(error));
            } else if (missing.isEmpty()) {
                result.setResult(0);
            } else {
                Session session = new Session(++lastSessionId, modules, missing, copy);
                discard(session);
                sessions.put(session.id, session);
                result.setResult(session.id);
                main.post(() -> publish(session, PENDING));
            }
        });
        return result.getTask();
    }

    public Task<List<SplitInstallSessionState>> getSessionStates() {
        TaskCompletionSource<List<SplitInstallSessionState>> result = new TaskCompletionSource<>();
        main.post(() -> result.setResult(sessions.values().stream().map(Session::state).toList()));
        return result.getTask();
    }

    public Set<String> getInstalledModules() {
        File[] dirs = installedDir.listFiles(File::isDirectory);
        return dirs == null ? new HashSet<>() : Arrays.stream(dirs).map(File::getName).collect(Collectors.toSet());
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Task<Void> cancelInstall(int sessionId) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        main.post(() -> {
            Session session = sessions.get(sessionId);
            if (session == null || finished(session.status) || session.status == CANCELING) {
                result.setException(new SplitInstallException(session == null
                        ? SplitInstallErrorCode.SESSION_NOT_FOUND : SplitInstallErrorCode.INVALID_REQUEST));
                return;
            }
            publish(session, CANCELING);
            result.setResult(null);
            main.post(() -> {
                discard(session);
                publish(session, CANCELED);
            });
        });
        return result.getTask();
    }

    /**
     * Play Core launches the state's resolution IntentSender; this stub instead starts an activity
     * with its own action and turns a missing activity into SendIntentException.
     */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity,
            int requestCode) throws IntentSender.SendIntentException {
        Session session = sessions.get(state.sessionId());
        if (session == null || session.status != REQUIRES_USER_CONFIRMATION) {
            return false;
        }
        ResultReceiver answer = new ResultReceiver(main) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (session.status == REQUIRES_USER_CONFIRMATION) {
                    session.confirmed = resultCode == Activity.RESULT_OK;
                    publish(session, session.confirmed ? PENDING : CANCELED);
                }
            }
        };
        Intent intent = new Intent(ACTION_CONFIRM)
                .putExtra(EXTRA_SESSION_ID, session.id)
                .putExtra(EXTRA_RESULT_RECEIVER, answer);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
        return true;
    }

    /** Sets and announces a status; while the session is moving on, schedules its next step. */
    private void publish(Session session, int status) {
        session.status = status;
        SplitInstallSessionState state = session.state();
        for (SplitInstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(state);
        }
        if (status == PENDING || status == DOWNLOADING || status == DOWNLOADED || status == INSTALLING) {
            main.post(() -> advance(session));
        }
    }

    private void advance(Session session) {
        try {
            switch (session.status) {
                case PENDING -> {
                    if (session.copy.total() > CONFIRMATION_THRESHOLD_BYTES && !session.confirmed) {
                        publish(session, REQUIRES_USER_CONFIRMATION);
                    } else {
                        session.copy.step();
                        publish(session, DOWNLOADING);
                    }
                }
                case DOWNLOADING -> {
                    if (session.copy.done()) {
                        publish(session, DOWNLOADED);
                    } else {
                        session.copy.step();
                        publish(session, DOWNLOADING);
                    }
                }
                case DOWNLOADED -> publish(session, INSTALLING);
                case INSTALLING -> {
                    installedDir.mkdirs();
                    for (String module : session.missing) {
                        File download = new File(downloadDir, module);
                        download.mkdirs();
                        if (!download.renameTo(new File(installedDir, module))) {
                            throw new IOException("cannot install " + module);
                        }
                    }
                    publish(session, INSTALLED);
                }
                default -> {
                    // canceling, canceled or waiting for the user: this step is stale
                }
            }
        } catch (IOException e) {
            discard(session);
            session.errorCode = SplitInstallErrorCode.INTERNAL_ERROR;
            publish(session, FAILED);
        }
    }

    private void discard(Session session) {
        for (String module : session.missing) {
            LocalCatalogue.delete(new File(downloadDir, module));
        }
    }

    private static boolean finished(int status) {
        return status == INSTALLED || status == FAILED || status == CANCELED;
    }

    private static final class Session {
        final int id;
        final List<String> modules;
        final List<String> missing;
        final LocalCatalogue copy;
        int status = PENDING;
        int errorCode = SplitInstallErrorCode.NO_ERROR;
        boolean confirmed;

        Session(int id, List<String> modules, List<String> missing, LocalCatalogue copy) {
            this.id = id;
            this.modules = modules;
            this.missing = missing;
            this.copy = copy;
        }

        SplitInstallSessionState state() {
            return new SplitInstallSessionState(id, status, errorCode, modules, copy.copied(), copy.total());
        }
    }
}
