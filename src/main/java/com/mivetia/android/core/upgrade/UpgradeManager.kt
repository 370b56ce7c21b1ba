/*
 * Singleton that shows one upgrade dialog at a time and acts on the user's choice.
 * showUpgradeDialog returns early while dialogShown is true. Otherwise it builds a
 * VersionUpdateDialog whose listener installs an APK that is already downloaded, downloads
 * directly on Wi-Fi, or asks first on mobile data. On exit it finishes the tracked activities and
 * kills the process. dialogShown is set after show() and cleared only in onDismiss, so a dialog
 * that is never dismissed blocks all later calls.
 */
package com.mivetia.android.core.upgrade

import android.content.Context
import android.content.DialogInterface
import android.os.Process
import androidx.core.content.ContextCompat
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.xiaomi.bn.utils.crypto.Md5Utils
import com.mivetia.android.core.ui.dialog.AlertDialogBuilder
import com.mivetia.android.core.upgrade.check.UpgradeManager as ApkUpdater

/**
 * 多种来源统一升级入口
 */

class UpgradeManager private constructor() {
    private var dialogShown = false

    /**
     * 针对 main 界面 和 设置 关于我们里面的升级所有不一样
     */
    fun showUpgradeDialog(context: Context, message: String, url: String, apkSize: Long, force: Boolean, isFromAboutUs: Boolean = false) {
        if (this.dialogShown) {
            return
        }
        // The value passed as the apk name depends only on the caller: "home-setting-aboutus" for
        // About Us and "recommend_main" otherwise.
        val apkName = if (isFromAboutUs) "home-setting-aboutus" else "recommend_main"
        VersionUpdateDialog.UpdateDialogBuilder()
                .setForceUpdate(force)
                .setContentText(message)
                .setApkName(apkName)
                .setApkUrl("upgrade")
                .setListener(object : VersionUpdateDialog.UpdateDialogListener {
                    override fun onUpdate() {
                        // A download is recognised by the MD5 hex of the url. When it is found,
                        // update.apk under UpdatePaths.updateDir is installed and the network
                        // checks are skipped.
                        if (ApkUpdater.isApkDownloaded(Md5Utils.hexMd5OfString(url))) {
                            FileUtils.installApk(UpdatePaths.updateDir + "update.apk")
                            return
                        }
                        // With no network, the user only sees a toast and no download starts.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showToast(R.string.network_disconnect_hint)
                        } else if (NetworkUtils.isWifi()) {
                            ApkUpdater.downloadApk(url, force)
                        } else {
                            // On mobile data, ask before downloading and show the size in MB
                            val alertBuilder = AlertDialogBuilder(context, AlertDialogBuilder.Type.ALERT)
                                    .setMessage(String.format(context.resources.getString(R.string.mobile_update_hint_message), apkSize / 1024f / 1024f))
                                    .setPositiveButton("升级", object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            // The force flag is passed on to the download
                                            // unchanged.
                                            ApkUpdater.downloadApk(url, force)
                                        }
                                    })
                                    .setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                                    .setPositiveButtonTextColor(ContextCompat.getColor(context, R.color.dialog_delete_positive_button_text_color))
                                    .setNegativeButtonTextColor(ContextCompat.getColor(context, R.color.dialog_delete_positive_button_text_color))
                            // apkSize is formatted in MB, for example 15728640 bytes / 1024f /
                            // 1024f = 15.0. Cancel has no listener, so it only closes the alert.
                            alertBuilder.show()
                        }
                    }

                    override fun onExit() {
                        // Each entry is a weak reference, and references that have already been
                        // cleared are skipped by the safe call.
                        for (activityWeakReference in AppContext.getActivities()) {
                            val activity = activityWeakReference.get()
                            activity?.finish()
                        }
                        // The activities are finished first, and then the process is killed.
                        Process.killProcess(Process.myPid())
                    }

                    override fun onDismiss() {
                        // This reset is what allows a later showUpgradeDialog call to show a
                        // dialog again.
                        this@UpgradeManager.dialogShown = false
                    }
                }).build(context).show()
        // If build or show throws, this line is never reached and the flag stays false.
        this.dialogShown = true
    }

    /**
     * A Kotlin object is initialised on first access, so the singleton is created the first time
     * instance is read.
     */
    private object InstanceHolder {
        private val instance = UpgradeManager()

        fun getInstance(): UpgradeManager {
            return instance
        }
    }

    companion object {

        val instance: UpgradeManager
            get() {
                return InstanceHolder.getInstance()
            }
    }
}
