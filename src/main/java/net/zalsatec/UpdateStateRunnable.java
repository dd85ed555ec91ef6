/*
 * Applies one installer state change to the update activity on the main thread, after checking
 * that the session still belongs to the live, current activity. The raw status is mapped through
 * UpdateStates.stateFor. Each terminal state shows a message and schedules a DispatchTask,
 * cancelling any pending one first, so at most one such delayed task stays queued from here.
 */
package net.zalsatec;

import android.os.Handler;

import net.synorex.mini.DispatchTask;
import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;

import unnamed.UpdateStates;

public final class UpdateStateRunnable implements Runnable {

    public final ApkInstaller installer;
    public final int status;
    public final int progress;

    public UpdateStateRunnable(final ApkInstaller installer, final int status, final int progress,
                               final String message) {
        this.installer = installer;
        this.status = status;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Stale updates are dropped: a null session, a code no longer equal to the activity's
        // currentCode, an activity that is not the current instance, or one that is finishing or
        // destroyed.
        final var args = installer.session;
        if (null == args) return;
        if (args.code != args.activity.currentCode) return;
        if (GtMiniActivity.instance != args.activity) return;
        if (args.activity.isFinishing() || args.activity.isDestroyed()) {
            return;
        }
        final int value = UpdateStates.stateFor(status);
        switch (value) {
            case 0 -> args.activity.showStatus(
                    GtMiniNative.translate("Start download and install apk ..."),
                    "", "", 0F);
            case 2 -> {
                // A progress of -1 marks the first received bytes: it sets downloadStarted and
                // shows as 0%, while e.g. 42 shows "42%" and fills the bar to 42.
                int percent = progress;
                if (percent == -1) {
                    args.activity.downloadStarted = true;
                    percent = 0;
                }
                args.activity.showStatus(
                        GtMiniNative.translate("Downloading apk ..."),
                        String.format("%d%%", percent), "", percent);
            }
            case 3 -> {
                args.activity.downloadStarted = true;
                args.activity.showStatus(
                        GtMiniNative.translate("Download completed, please select update to install..."),
                        "", "", -1F
                );
                final DispatchTask task = new DispatchTask(args, (byte) 1);
                // Replace any pending delayed task with this one.
                final Handler handler = args.activity.handler;
                if (handler != null) {
                    final Runnable pending = args.activity.pendingTask;
                    if (pending != null) {
                        handler.removeCallbacks(pending);
                        args.activity.pendingTask = null;
                    }
                }
                args.activity.handler.postDelayed(task, 2000L);
                // Kept as pendingTask so a later state change can cancel it before it fires two
                // seconds on.
                args.activity.pendingTask = task;
            }
            case 1 -> {
                args.activity.showStatus(
                        GtMiniNative.translate("You need allow install from unknown sources to perform update."),
                        "", "", -1F
                );
                // Same replace-then-schedule pattern as the completed case, with a different
                // DispatchTask code.
                final DispatchTask task = new DispatchTask(args, (byte) 0);
                final Handler handler = args.activity.handler;
                if (handler != null) {
                    final Runnable pending = args.activity.pendingTask;
                    if (pending != null) {
                        handler.removeCallbacks(pending);
                        args.activity.pendingTask = null;
                    }
                }
                args.activity.handler.postDelayed(task, 2000L);
                args.activity.pendingTask = task;
            }
            case 4 -> {
                // Only a progress of 0 changes the status text; onUpdateFailed and the five-second
                // dispatch happen in every case.
                if (0 == progress) {
                    args.activity.showStatus(
                            GtMiniNative.translate("Install apk failed !"),
                            "", "", -1f
                    );
                }
                args.activity.onUpdateFailed();
                args.activity.downloadStarted = true;
                final DispatchTask task = new DispatchTask(args, (byte) 2);
                final Handler handler = args.activity.handler;
                if (handler != null) {
                    final Runnable pending = args.activity.pendingTask;
                    if (pending != null) {
                        handler.removeCallbacks(pending);
                        args.activity.pendingTask = null;
                    }
                }
                args.activity.handler.postDelayed(task, 5000L);
                args.activity.pendingTask = task;
            }
        }
    }
}
