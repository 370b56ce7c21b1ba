/*
 * Checks whether an internal build should replace the installed app and, if so, prompts the user
 * and may start the download. A remote text file is fetched on the IO scheduler, and its first
 * line is parsed into a flag plus an UpdateModel. The stream then moves to the main thread, where
 * the dialog handler acts on that flag. The last map turns the emission into a plain true.
 * Everything is gated by a preference, which is checked before any network call.
 */
package com.mivetia.android.core.upgrade.check

import android.app.Activity
import android.text.TextUtils
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.xiaomi.bn.utils.crypto.Md5Utils
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.upgrade.UpdatePaths
import com.mivetia.android.core.upgrade.UpgradeManager
import com.mivetia.android.core.upgrade.api.UpgradeApi
import com.mivetia.android.core.upgrade.check.UpgradeManager as ApkDownloader
import com.mivetia.android.core.upgrade.prefs.UpgradePrefs
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody

object UpdateChecker {

    /**
     * When the preference is off, this returns false at once with no request made; otherwise it
     * emits a single true once parsing and the dialog step have run.
     */
    fun checkUpdate(activity: Activity): Observable<Boolean> {
        val isEnabled = UpgradePrefs.isInternalUpdateEnabled()
        if (!isEnabled) {
            return Observable.just(false)
        }
        val url = "http://builds.example:8093/smallvideo_ota/newFile.txt"
        //noinspection CheckResult
        return UpgradeApi.service
            .downloadFileWithDynamicUrl(url)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .map(UpgradeInfoParser(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(UpdateDialogHandler(activity))
            .map(PassThroughFilter)
    }

    private class UpgradeInfoParser(private val activity: Activity) :
        Function<ResponseBody, Pair<Boolean, UpdateModel>> {
        /**
         * Any exception in parsing, including a malformed number or date, is caught below, so the
         * pair is always returned and needUpdate stays false.
         */
        override fun apply(responseBody: ResponseBody): Pair<Boolean, UpdateModel> {
            var inputStream: InputStream? = null
            var md5: String? = null
            var length = 0L
            var updateMsg = "检测到内部升级包"
            var needUpdate = false
            try {
                inputStream = responseBody.byteStream()
                // Only the first line is read; an empty body gives a null line, and the split then
                // throws into the outer catch.
                val line = BufferedReader(InputStreamReader(inputStream)).readLine()
                val array = line.split(" ")
                // The line must hold exactly four space-separated fields: md5, byte length, meta
                // version and build time. With any other count, md5 stays null and length stays 0.
                if (array.size == 4) {
                    md5 = array[0]
                    length = array[1].toLong()
                    val metaVersion = array[2].toInt()
                    val version = array[3]
                    // A meta version of 10009 or lower skips the check entirely; 10010 and above
                    // proceed.
                    if (10010 <= metaVersion) {
                        var localVersion: Date? = null
                        //格式为 yyyy-MM-dd_HH-mm
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.CHINA)
                        try {
                            // If the local build number cannot be parsed, localVersion stays null,
                            // and the remote build counts as newer.
                            localVersion = dateFormat.parse(DebugUtils.getBuildNumber())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        //远端版本，格式同上
                        val remoteVersion = dateFormat.parse(version)
                        // A newer remote time is not enough: the installed APK's MD5 must also
                        // differ from the remote md5 before an update is flagged.
                        if (localVersion == null || localVersion < remoteVersion) {
                            val md5Local = Md5Utils.md5File(File(activity.applicationInfo.sourceDir))
                            needUpdate = !TextUtils.equals(md5, md5Local)
                            if (needUpdate) {
                                val realUrl =
                                    "http://builds.example:8093/smallvideo_ota/internal.apk"
                                //先删除本地apk缓存
                                val fileMd5 = Md5Utils.hexMd5OfString(realUrl)
                                // The cached download is named after the hex MD5 of the download
                                // URL, so deleting that file forces a fresh download of the new
                                // build.
                                FileUtils.delete(File(UpdatePaths.updateDir, fileMd5))
                                //然后获取更新信息
                                val url =
                                    "http://builds.example:8093/smallvideo_ota/updateMsg.txt"
                                //noinspection CheckResult
                                UpgradeApi.service.downloadFileWithDynamicUrl(url).subscribe(
                                    object : Consumer<ResponseBody> {
                                        override fun accept(responseBody: ResponseBody) {
                                            val result =
                                                FileUtils.readString(responseBody?.byteStream(), "UTF-8")
                                            // Only non-blank text is appended, on a new line after
                                            // the default message.
                                            if (result?.trim()?.isNotEmpty() == true) {
                                                updateMsg += "\n$result"
                                            }
                                        }
                                    },
                                    ErrorConsumer(Throwable::printStackTrace)
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    // Close failures are ignored so they cannot replace the parsed result.
                    inputStream?.close()
                } catch (e: Exception) {
                }
            }
            return Pair(needUpdate, UpdateModel(md5, updateMsg, length))
        }
    }

    /**
     * Maps every parsed pair to true, so the caller learns only that the check finished, not
     * whether an update was found.
     */
    object PassThroughFilter : Function<Pair<Boolean, UpdateModel>, Boolean> {
        override fun apply(pair: Pair<Boolean, UpdateModel>): Boolean {
            return true
        }
    }

    private class UpdateDialogHandler(private val activity: Activity) :
        Consumer<Pair<Boolean, UpdateModel>> {
        /**
         * Runs on the main thread because it shows a dialog; nothing happens when the flag is
         * false.
         */
        override fun accept(pair: Pair<Boolean, UpdateModel>) {
            if (pair.first) {
                LogManager.debug("InternalUpdateManger", "obtain internal update")
                val realUrl = "http://builds.example:8093/smallvideo_ota/internal.apk"
                UpgradeManager.instance.showUpgradeDialog(
                    activity, pair.second.updateMsg,
                    realUrl, pair.second.length,
                    false
                )
                // Downloading starts at once only on Wi-Fi. It goes through the check package's
                // UpgradeManager, imported as ApkDownloader, which is a different class from the
                // one that shows the dialog.
                if (NetworkUtils.isWifi()) {
                    ApkDownloader.downloadApk(realUrl, false, true)
                }
            }
        }
    }

    /**
     * @param updateMsg 升级信息
     */
    data class UpdateModel(private val md5: String?, val updateMsg: String, val length: Long)
}
