/*
 * Mirrors the lifecycle of an okdownload task in a system notification keyed by the task id, and
 * hands finished APK files to the installer. The constructor builds one Notification.Builder that
 * every callback reuses: started resets it to 0%, progress rewrites its bar and title, and
 * canceled, error and completed remove the notification. Each handler first asks PatchProxy
 * whether a patch takes over the call and returns early if so, and AppMethodBeat.i/o calls bracket
 * every method on each return path.
 */
package com.mivetia.android.webview;

import android.app.Notification;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.PathUtils;
import com.mivetia.android.core.utils.NotificationHelper;

public class DownloadNotifier extends DownloadListener3 {

    /**
     * Static patch hook read by every PatchProxy.proxy call in this class; while it is null the
     * normal bodies run.
     */
    public static ChangeQuickRedirect redirectTarget;

    protected NotificationHelper notificationHelper;

    /**
     * Single builder shared by all tasks this listener observes, so each showNotification posts
     * the builder's latest state under that task's id.
     */
    private Notification.Builder progressBuilder;

    public DownloadNotifier() {
        AppMethodBeat.i(21679);
        notificationHelper = new NotificationHelper(AppContext.getContext());
        // The title starts at "0%" so the builder is usable before the first progress callback.
        progressBuilder = notificationHelper.createNotificationBuilder(String.format(AppContext.getContext().getString(R.string.downloading_app), "0%"), "");
        AppMethodBeat.o(21679);
    }

    @Override
    public void canceled(DownloadTask task) {
        AppMethodBeat.i(21682);
        if (PatchProxy.proxy(new Object[]{task}, this, redirectTarget, false, 7716, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21682);
            return;
        }
        notificationHelper.cancelNotification(task.getId());
        AppMethodBeat.o(21682);
    }

    @Override
    public void started(DownloadTask task) {
        AppMethodBeat.i(21680);
        if (PatchProxy.proxy(new Object[]{task}, this, redirectTarget, false, 7714, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21680);
            return;
        }
        // Max 100 with a determinate bar, so progress values are whole percentages.
        progressBuilder.setProgress(100, 0, false);
        progressBuilder.setContentTitle(String.format(AppContext.getContext().getString(R.string.downloading_app), "0%"));
        notificationHelper.showNotification(task.getId(), progressBuilder);
        AppMethodBeat.o(21680);
    }

    @Override
    public void completed(DownloadTask task) {
        AppMethodBeat.i(21681);
        if (PatchProxy.proxy(new Object[]{task}, this, redirectTarget, false, 7715, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21681);
            return;
        }
        // The notification is removed before any install starts, so it never lingers at its last
        // percentage.
        notificationHelper.cancelNotification(task.getId());
        // A finished APK download is handed on right away
        if (task.getFile() != null && "apk".equals(PathUtils.getFileExtension(task.getFile().getPath()))) {
            FileUtils.installApk(task.getFile().toString());
        }
        AppMethodBeat.o(21681);
    }

    /**
     * warn, retry and connected leave the notification as it is.
     */
    @Override
    public void warn(DownloadTask task) {

    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {

    }

    @Override
    public void error(DownloadTask task, Exception realCause) {
        AppMethodBeat.i(21683);
        if (PatchProxy.proxy(new Object[]{task, realCause}, this, redirectTarget, false, 7717, new Class[]{DownloadTask.class, Exception.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21683);
            return;
        }

        notificationHelper.cancelNotification(task.getId());
        AppMethodBeat.o(21683);
    }

    @Override
    public void connected(DownloadTask task, int blockIndex, long increaseBytes, long totalBytes) {

    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        AppMethodBeat.i(21684);
        if (PatchProxy.proxy(new Object[]{task, new Long(currentOffset), new Long(totalLength)}, this, redirectTarget, false, 7718, new Class[]{DownloadTask.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21684);
            return;
        }

        // An unknown or empty length would divide by zero below, so no update is posted in that
        // case.
        if (totalLength == 0L) {
            AppMethodBeat.o(21684);
            return;
        }
        // Multiplying before dividing keeps precision in long arithmetic, e.g. 3,500,000 of
        // 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
        int progress = (int) (currentOffset * 100 / totalLength);
        progressBuilder.setProgress(100, progress, false);
        progressBuilder.setContentTitle(String.format(AppContext.getContext().getString(R.string.downloading_app), progress + "%"));
        notificationHelper.showNotification(task.getId(), progressBuilder);
        AppMethodBeat.o(21684);
    }
}
