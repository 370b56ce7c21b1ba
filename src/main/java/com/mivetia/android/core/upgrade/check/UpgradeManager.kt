/*
 * Checks a server for a newer app package, saves forced-update details, and fetches the package to
 * a fixed file in the update directory. requestUpdate drives the flow: the response is read on the
 * IO scheduler and kept in updateModel, then handled on the main thread, where Wi-Fi starts a
 * silent downloadApk and the dialog appears off Wi-Fi or when asked. downloadApk does one of three
 * things: it re-points a running download, queues a new one with a shared UpdateDownloadListener,
 * or acts on a finished file. The listener reports progress in a notification; when the download
 * finishes it either reopens the dialog through showUpdateDialog (silent) or installs the file.
 */
package com.mivetia.android.core.upgrade.check

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.text.TextUtils

import autodispose2.AutoDispose

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.xiaomi.bn.utils.crypto.Md5Utils
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.activity.BaseActivity
import com.mivetia.android.core.ui.dialog.AlertDialogBuilder
import com.mivetia.android.core.upgrade.R
import com.mivetia.android.core.upgrade.UpdatePaths
import com.mivetia.android.core.upgrade.UpgradeManager as UpgradeDialogManager
import com.mivetia.android.core.upgrade.api.UpgradeApi
import com.mivetia.android.core.upgrade.bean.UpdateModel
import com.mivetia.android.core.upgrade.prefs.UpgradePrefs
import com.mivetia.android.core.utils.NotificationHelper
import com.mivetia.android.core.utils.executor.ThreadSchedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import java.io.File

/**
 * 应用升级功能实现
 */
object UpgradeManager {
    /**
     * Created by the first queued download and reused after that, so its forceUpdate stays as
     * first given; later calls change only its silent flag.
     */
    private var callback: UpdateDownloadListener? = null
    /**
     * Written on the IO scheduler by requestUpdate and read on the main thread by
     * showUpdateDialog, so writes must be visible across threads. It stays null until a response
     * arrives, and showUpdateDialog does nothing then.
     */
    @Volatile
    private var updateModel: UpdateModel? = null
    /**
     * 是否手动检测更新
     */
    private var manualCheck: Boolean = false

    /**
     * 手动检测更新apk
     */
    fun checkUpdate(activity: Activity, showResult: Boolean) {
        // When the proxy reports the call as supported, its handling replaces this method body;
        // the same guard opens every method below.
        if (PatchProxy.proxy(arrayOf(activity, showResult), this, changeQuickRedirect, false, 7391, arrayOf(Activity::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        manualCheck = true
        // The cast requires the activity to be a BaseActivity. The subscription is disposed with
        // that activity's lifecycle, and errors, such as a response without data, are only
        // printed.
        requestUpdate(activity, showResult, true, true).to(AutoDispose.autoDisposable((activity as BaseActivity).lifecycleProvider)).subscribe({

        }, Throwable::printStackTrace)
    }

    /**
     * 请求应用服务端获取更新数据
     */
    fun requestUpdate(activity: Activity, showResult: Boolean, isAutoCheck: Boolean = false, isManualCheck: Boolean = false): Observable<Boolean> {
        // For a supported call, the proxy's result is returned as the observable and no request is
        // built.
        val patchProxyResult = PatchProxy.proxy(arrayOf(activity, showResult, isAutoCheck, isManualCheck), this, changeQuickRedirect, false, 7392, arrayOf(Activity::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType), Observable::class.java)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Observable<Boolean>
        }
        // Kept so that showUpdateDialog, called later from a finished silent download, can pass
        // the same manual flag to the dialog.
        manualCheck = isManualCheck
        // A response whose data is null fails the non-null assertion, so the stream ends with an
        // error instead of emitting.
        return UpgradeApi.service.updateApk()
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .map(Function<BaseResponse<UpdateModel?>, UpdateModel> { it.data!! })
                .doOnNext(Consumer<UpdateModel> { this.updateModel = it })
                .observeOn(AndroidSchedulers.mainThread())
                .map(Function<UpdateModel, Boolean> { updateModel ->
                    if (updateModel.isNeedUpgrade) {
                        // 是否强制更新
                        val forceUpdate = updateModel.packageInfo.forceUpdate != 0
                        // Any nonzero forceUpdate counts as forced. Its version code, URL, message
                        // and size are persisted so they outlive this response.
                        if (forceUpdate) {
                            //强制更新状态保存
                            UpgradePrefs.setForceUpdateVersionCode(NumberUtils.parseDecimal(updateModel.packageInfo.versionCode))
                            UpgradePrefs.setForceUpdateUrl(updateModel.packageInfo.pkgUrl)
                            UpgradePrefs.setForceUpdateMessage(updateModel.packageInfo.messages)
                            UpgradePrefs.setForceUpdatePkgSize(updateModel.packageInfo.pkgSize)
                        }
                        // Wifi环境下，自动静默下载最新应用
                        if (NetworkUtils.isWifi()) {
                            // On Wi-Fi the package is fetched silently, and completion then shows
                            // the dialog instead of installing. For example, Wi-Fi with showResult
                            // false downloads with no dialog now; off Wi-Fi nothing is downloaded
                            // and the dialog always appears.
                            val apkUrl = updateModel.packageInfo.pkgUrl
                            downloadApk(apkUrl, forceUpdate, true)
                        }
                        // 非Wifi环境下或需要展示结果时，显示应用更新提示
                        if (!NetworkUtils.isWifi() || showResult) {
                            UpgradeDialogManager.instance.showUpgradeDialog(activity, updateModel.packageInfo.messages, updateModel.packageInfo.pkgUrl, updateModel.packageInfo.pkgSize, forceUpdate, isManualCheck)
                        }
                        // Set only when an upgrade is available; a no-update response leaves the
                        // stored time unchanged.
                        UpgradePrefs.setCheckVersionTime(System.currentTimeMillis())
                        true
                    } else {
                        // The stream emits false here and true in the upgrade branch, so
                        // subscribers learn whether an upgrade exists.
                        if(showResult) ToastUtils.showToast(R.string.no_update_hint)
                        false
                    }
                })
    }

    /**
     * 下载安装包
     */
    fun downloadApk(url: String, forceUpdate: Boolean = false, silent: Boolean = false) {
        if (PatchProxy.proxy(arrayOf(url, forceUpdate, silent), this, changeQuickRedirect, false, 7393, arrayOf(String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // An empty URL returns at once, with no task, notification or dialog.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The hash of the URL names a marker file beside the package. isApkDownloaded needs both
        // files, and completed deletes the marker.
        val apkUrlMd5 = Md5Utils.hexMd5OfString(url)
        // Every URL downloads to the same update.apk, using a single connection and progress
        // callbacks at least 10 ms apart.
        val updateTask = DownloadTask.Builder(url, UpdatePaths.updateDir, "update.apk")
                .setMinIntervalMillisCallbackProcess(10)
                .setConnectionCount(1)
                .build()
        // The status is looked up for this URL and target file, so a second call for the same URL
        // sees the task already queued or running.
        val taskStatus = StatusUtil.getStatus(updateTask)

        // A download already in progress is not queued again. Only its listener's silent flag
        // follows the newest caller, so a manual request can make a silent Wi-Fi download visible.
        if (taskStatus == StatusUtil.Status.RUNNING || taskStatus == StatusUtil.Status.PENDING) {
            callback?.setSilent(silent)
        } else if (!isApkDownloaded(apkUrlMd5) && taskStatus != StatusUtil.Status.COMPLETED) {
            // Directory creation, listener setup and enqueue run on the IO scheduler, off the
            // caller's thread.
            ThreadSchedulers.getIoScheduler().scheduleDirect(Runnable {
                FileUtils.createOrExistsDir(File(UpdatePaths.updateDir));
                if (callback == null) {
                    callback = UpdateDownloadListener(forceUpdate, silent)
                }
                callback?.setSilent(silent)
                updateTask.enqueue(callback)
            })
        } else {
            // Reached when the files are already present or the task is completed: a silent caller
            // gets the dialog, and others install directly.
            if (silent) {
                UpgradeManager.showUpdateDialog()
            } else {
                FileUtils.installApk(UpdatePaths.updateDir + "update.apk")
            }
        }
    }

    /**
     * 检测APK是否下载
     */
    fun isApkDownloaded(apkUrlMd5: String): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(apkUrlMd5), this, changeQuickRedirect, false, 7394, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // True only when both the hash-named marker and update.apk exist in the update directory.
        return (FileUtils.isFileExists(File(UpdatePaths.updateDir, apkUrlMd5))
                && FileUtils.isFileExists(File(UpdatePaths.updateDir, "update.apk")))
    }

    /**
     * 显示软件升级对话框
     */
    fun showUpdateDialog() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 7395, arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        // Uses the last entry of the activity list; if the list is empty or its reference is
        // cleared, no dialog appears.
        updateModel?.let {
            val activitiesList = AppContext.getActivities()
            if (activitiesList.size > 0) {
                val activityRef = activitiesList[activitiesList.size - 1]
                activityRef.get()?.let { activity->
                    UpgradeDialogManager.instance.showUpgradeDialog(activity, it.packageInfo.messages, it.packageInfo.pkgUrl, it.packageInfo.pkgSize, it.packageInfo.forceUpdate != 0, manualCheck)
                }
            }
        }
    }

    /**
     * APK下载回调通知
     */
    class UpdateDownloadListener constructor(private val forceUpdate: Boolean, private var silent: Boolean) : DownloadListener3() {
        /**
         * Notifications are posted under the app_name string id, so each update replaces the
         * previous one and cancel removes it.
         */
        private val notificationHelper: NotificationHelper = NotificationHelper(AppContext.getContext())
        private val notificationBuilder: Notification.Builder
        /**
         * A blocking loading dialog, shown only during forced, visible downloads and dismissed on
         * completion, cancel or error.
         */
        private var dialog: AlertDialog? = null

        init {
            this.notificationBuilder = notificationHelper.createNotificationBuilder(String.format(AppContext.getContext().getString(R.string.downloading_app), "0%"), "")
        }

        /**
         * Called on every downloadApk, so a running download follows the latest caller's choice.
         */
        fun setSilent(silent: Boolean) {
            this.silent = silent
        }

        override fun started(task: DownloadTask) {
            if (PatchProxy.proxy(arrayOf(task), this, changeQuickRedirect, false, 7396, arrayOf(DownloadTask::class.java), Void.TYPE).isSupported) {
                return
            }
            // Silent downloads post no notification; the title starts at 0%.
            if (!silent) {
                notificationBuilder.setProgress(100, 0, false)
                notificationBuilder.setContentTitle(String.format(AppContext.getContext().getString(R.string.downloading_app), "0%"))
                notificationHelper.showNotification(R.string.app_name, notificationBuilder)
            }
        }

        override fun completed(task: DownloadTask) {
            if (PatchProxy.proxy(arrayOf(task), this, changeQuickRedirect, false, 7397, arrayOf(DownloadTask::class.java), Void.TYPE).isSupported) {
                return
            }
            // The loading dialog and the notification are cleared before the result is acted on.
            if (this.dialog != null && this.dialog!!.isShowing) {
                this.dialog!!.dismiss()
            }
            notificationHelper.cancelNotification(R.string.app_name)
            // A silent completion reopens the upgrade dialog from updateModel; otherwise the
            // downloaded file goes straight to the installer.
            if (silent) {
                UpgradeManager.showUpdateDialog()
            } else {
                FileUtils.installApk(task.file?.toString())
            }
            FileUtils.delete(File(UpdatePaths.updateDir, Md5Utils.hexMd5OfString(task.url)))
        }

        override fun canceled(task: DownloadTask) {
            if (PatchProxy.proxy(arrayOf(task), this, changeQuickRedirect, false, 7398, arrayOf(DownloadTask::class.java), Void.TYPE).isSupported) {
                return
            }
            if (this.dialog != null && this.dialog!!.isShowing) {
                this.dialog!!.dismiss()
            }
        }

        override fun error(task: DownloadTask, e: Exception) {
            if (PatchProxy.proxy(arrayOf(task, e), this, changeQuickRedirect, false, 7399, arrayOf(DownloadTask::class.java, Exception::class.java), Void.TYPE).isSupported) {
                return
            }
            if (this.dialog != null && this.dialog!!.isShowing) {
                this.dialog!!.dismiss()
            }
            // Errors clear the UI and only print the exception; no retry starts here.
            notificationHelper.cancelNotification(R.string.app_name)
            e.printStackTrace()
        }

        override fun warn(task: DownloadTask) {
            if (PatchProxy.proxy(arrayOf(task), this, changeQuickRedirect, false, 7400, arrayOf(DownloadTask::class.java), Void.TYPE).isSupported) {
                return
            }
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            if (PatchProxy.proxy(arrayOf(task, cause), this, changeQuickRedirect, false, 7401, arrayOf(DownloadTask::class.java, ResumeFailedCause::class.java), Void.TYPE).isSupported) {
            }
        }

        override fun connected(task: DownloadTask, blockIndex: Int, requestLength: Long, responseLength: Long) {
            if (PatchProxy.proxy(arrayOf(task, blockIndex, requestLength, responseLength), this, changeQuickRedirect, false, 7402, arrayOf(DownloadTask::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType), Void.TYPE).isSupported) {
            }
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            if (PatchProxy.proxy(arrayOf(task, currentOffset, totalLength), this, changeQuickRedirect, false, 7403, arrayOf(DownloadTask::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType), Void.TYPE).isSupported) {
                return
            }
            if (!silent) {
                // The product is computed in Long before dividing. For example, 5,242,880 of
                // 20,971,520 bytes gives 524,288,000 / 20,971,520 = 25, shown as 25%.
                val progress = (currentOffset * 100 / totalLength).toInt()
                notificationBuilder.setProgress(100, progress, false)
                notificationBuilder.setContentTitle(String.format(AppContext.getContext().getString(R.string.downloading_app), "$progress%"))
                notificationHelper.showNotification(R.string.app_name, notificationBuilder)
                // For forced updates, a non-cancelable loading dialog covers the last activity. A
                // new one is created only when none is showing, so repeated progress calls don't
                // stack dialogs.
                if (forceUpdate) {
                    if (dialog == null || !dialog!!.isShowing) {
                        val activitiesList = AppContext.getActivities()
                        if (activitiesList.isNotEmpty()) {
                            val activityRef = activitiesList[activitiesList.size - 1]
                            if (activityRef.get() != null) {
                                dialog = AlertDialogBuilder(activityRef.get(), AlertDialogBuilder.Type.LOADING).setMessage(R.string.update_downloading_alert_message).setCancelable(false).create()
                                dialog?.show()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Proxy hook for the listener's methods, separate from the object's own hook below.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Proxy hook consulted at the start of each UpgradeManager method.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
