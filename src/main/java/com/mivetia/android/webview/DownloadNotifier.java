package com.mivetia.android.webview;

import android.app.Notification;

import com.liulishuo.okdownload.c;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.PathUtils;
import com.mivetia.android.core.utils.NotificationHelper;

public class DownloadNotifier extends com.liulishuo.okdownload.a.i.b_2 {

    public static ChangeQuickRedirect redirectTarget;

    protected NotificationHelper notificationHelper;

    private Notification.Builder progressBuilder;

    public DownloadNotifier() {
        AppMethodBeat.i(21679);
        notificationHelper = new NotificationHelper(AppContext.getContext());
        progressBuilder = notificationHelper.createNotificationBuilder(String.format(AppContext.getContext().getString(R.string.downloading_app), "0%"), "");
        AppMethodBeat.o(21679);
    }

    @Override
    public void d(c task) {
        AppMethodBeat.i(21682);
        if (PatchProxy.proxy(new Object[]{task}, this, redirectTarget, false, 7716, new Class[]{c.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21682);
            return;
        }
        notificationHelper.cancelNotification(task.c());
        AppMethodBeat.o(21682);
    }

    @Override
    public void b(c task) {
        AppMethodBeat.i(21680);
        if (PatchProxy.proxy(new Object[]{task}, this, redirectTarget, false, 7714, new Class[]{c.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21680);
            return;
        }
        progressBuilder.setProgress(100, 0, false);
        progressBuilder.setContentTitle(String.format(AppContext.getContext().getString(R.string.downloading_app), "0%"));
        notificationHelper.showNotification(task.c(), progressBuilder);
        AppMethodBeat.o(21680);
    }

    @Override
    public void c(c task) {
        AppMethodBeat.i(21681);
        if (PatchProxy.proxy(new Object[]{task}, this, redirectTarget, false, 7715, new Class[]{c.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21681);
            return;
        }
        notificationHelper.cancelNotification(task.c());
        // A finished APK download is handed on right away
        if (task.m() != null && "apk".equals(PathUtils.getFileExtension(task.m().getPath()))) {
            FileUtils.installApk(task.m().toString());
        }
        AppMethodBeat.o(21681);
    }

    @Override
    public void e(c task) {

    }

    @Override
    public void a(c task, com.liulishuo.okdownload.a.b.b_2 cause) {

    }

    @Override
    public void a(c task, Exception realCause) {
        AppMethodBeat.i(21683);
        if (PatchProxy.proxy(new Object[]{task, realCause}, this, redirectTarget, false, 7717, new Class[]{c.class, Exception.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21683);
            return;
        }

        notificationHelper.cancelNotification(task.c());
        AppMethodBeat.o(21683);
    }

    @Override
    public void a(c task, int blockIndex, long increaseBytes, long totalBytes) {

    }

    @Override
    public void a(c task, long currentOffset, long totalLength) {
        AppMethodBeat.i(21684);
        if (PatchProxy.proxy(new Object[]{task, new Long(currentOffset), new Long(totalLength)}, this, redirectTarget, false, 7718, new Class[]{c.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21684);
            return;
        }

        if (totalLength == 0L) {
            AppMethodBeat.o(21684);
            return;
        }
        int progress = (int) (currentOffset * 100 / totalLength);
        progressBuilder.setProgress(100, progress, false);
        progressBuilder.setContentTitle(String.format(AppContext.getContext().getString(R.string.downloading_app), progress + "%"));
        notificationHelper.showNotification(task.c(), progressBuilder);
        AppMethodBeat.o(21684);
    }
}
