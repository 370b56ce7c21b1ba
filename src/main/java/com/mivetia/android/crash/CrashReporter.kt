/*
 * Collects Java crashes, native crashes and ANRs through xCrash, turns each tombstone into a crash
 * type and trace, reports them as custom exceptions, then zips and uploads the log and deletes it
 * once the upload succeeds. init registers one callback for all three kinds, then replays
 * tombstones left from earlier runs on a coroutine. handleCrash either reports an emergency
 * message directly or parses the file through parseCrashFile, which puts a short summary at the
 * top of ANR and native traces. Java traces are deduplicated through one record file under the
 * app's crash directory, holding the last trace and its time.
 */
package com.mivetia.android.crash

import android.content.Context
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.ZipUtils
import com.xiaomi.bn.utils.logger.LogManager
import com.mivetia.android.core.stat.report.StatReporter
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import xcrash.ICrashCallback
import xcrash.TombstoneManager
import xcrash.TombstoneParser
import xcrash.XCrash

/**
 * 描述: crash收集器
 *
 */
object CrashReporter {
    /**
     * Group 3 captures the rest of the "main" thread header after its tid; MULTILINE lets $ match
     * at each line end. For `"main" prio=5 tid=1 Blocked` the groups are "5", "1" and "Blocked".
     */
    private val mainThreadPattern = lazy {
        Pattern.compile(
            "\"main\"\\sprio=(.*)\\stid=([0-9]*)\\s(.*)$",
            Pattern.MULTILINE
        )
    }
    /**
     * Group 1 takes the text after the first "at " that follows the main thread header, matching
     * lazily across lines, so it yields the top frame of the main thread.
     */
    private val anrStackPattern =
        lazy { Pattern.compile("\"main\"\\sprio[\\s\\S]*?at\\s(.*)", Pattern.MULTILINE) }

    /**
     * Resolved when the object is first used, so AppContext must already hold a context at that
     * point.
     */
    private val crashDir = File(
        AppContext.getContext().filesDir,
        "crash"
    )

    /**
     * uploadTombstones runs only after XCrash.init, so it reads tombstones from the log directory
     * configured here.
     */
    fun init(context: Context) {
        val crashCallback =
            ICrashCallback { logPath, emergency -> handleCrash(logPath, emergency, false) }
        XCrash.init(
            context, XCrash.InitParameters()
                // enable java crash logging
                .setJavaRethrow(true)
                .setJavaLogCountMax(5)
                .setJavaDumpNetworkInfo(false)
                .setJavaDumpAllThreadsWhiteList(
                    arrayOf("^Binder:.*", ".*Finalizer.*")
                )
                .setJavaCallback(crashCallback)
                // enable native crash logging
                .setNativeRethrow(true)
                .setNativeLogCountMax(5)
                .setNativeDumpNetwork(false)
                .setNativeDumpAllThreadsWhiteList(
                    arrayOf(
                        "^Signal Catcher\$", "^Jit thread pool\$",
                        ".*(R|r)ender.*", ".*Chrome.*"
                    )
                )
                .setNativeCallback(crashCallback)
                // enable ANR logging
                .setAnrRethrow(true)
                .setAnrLogCountMax(5)
                .setAnrDumpNetwork(false)
                .setAnrCallback(crashCallback)
                // log file maintain delay in milliseconds
                .setLogFileMaintainDelayMs(3000)
                .setLogDir(getLogDir(context))
        )

        uploadTombstones()
    }

    /**
     * Resolves to filesDir/tombstone.
     */
    private fun getLogDir(context: Context) =
        context.filesDir.absolutePath + File.separator + "tombstone"

    /**
     * 如果上一次没有上传成功,把捕捉到的trace取出上传
     */
    private fun uploadTombstones() {
        GlobalScope.launch {
            // Launched on GlobalScope, so the replay is not tied to any lifecycle.
            val files = TombstoneManager.getAllTombstones()
            for ((index, file) in files.withIndex()) {
                try {
                    handleCrash(file.absolutePath, null, true)
                } catch (e: IOException) {
                    // A parse failure deletes the tombstone here; a successfully uploaded file is
                    // deleted once its upload completes.
                    FileUtils.delete(file)
                }
                // The check runs after handling, so at most six stored tombstones (indexes 0 to
                // 5) are processed per start.
                if (index + 1 > 5) {
                    break
                }
            }
        }
    }


    /**
     * @param logPath crash stace地址
     * @param emergency crash内容
     */
    private fun handleCrash(logPath: String?, emergency: String?, useXcrashLog: Boolean) {
        // With an emergency message only the stat report is sent and no file is zipped or deleted.
        // The crash type falls back to "crash" when the parser has no "Crash type" entry.
        if (emergency != null) {
            val result = TombstoneParser.parse(logPath, emergency)
            val rnCrashMessage = result["Crash type"]
            StatReporter.reportCustomException(
                "crash",
                rnCrashMessage ?: "crash",
                emergency,
                "", "", System.currentTimeMillis()
            )
        } else if (logPath != null) {
            val file = File(logPath)
            // A missing or empty file returns before any parsing.
            if (!file.exists() || file.length() == 0L) {
                //优化,检测下文件如果无效则立即退出
                return
            }
            val crashData = parseCrashFile(logPath)
            // An empty trace or type marks a Java crash already reported within five minutes
            // (CrashData("", "")). In that case nothing is reported or uploaded, and the file is
            // left in place.
            if (android.text.TextUtils.isEmpty(crashData.trace) || android.text.TextUtils.isEmpty(
                    crashData.crashType
                )
            ) {
                return
            }
            StatReporter.reportCustomException(
                "crash",
                crashData.crashType,
                crashData.trace,
                "", "", System.currentTimeMillis()
            )
            // The check above guarantees crashType is non-empty here, so the !! holds.
            zipAndUpload(logPath, crashData.crashType!!, useXcrashLog)
        }
    }


    @Throws(IOException::class)
    private fun parseCrashFile(logPath: String): CrashData {
        val file = File(logPath)
        val params = TombstoneParser.parse(logPath)
        var stackTrace = params["java stacktrace"]
        val crashType: String
        // The checks run in the order Java, ANR, native, and the first match wins.
        if (TombstoneManager.isJavaCrash(file)) {
            // java crash trace
            crashType = "javaCrash"
            stackTrace = stackTrace ?: ""
            // A duplicate returns before saveThrowable, so the five-minute window counts from the
            // first report, not the latest.
            if (isRepeatUpload(stackTrace)) {
                return CrashData("", "")
            }
            saveThrowable(stackTrace)
        } else if (TombstoneManager.isAnr(file)) {
            // anr trace
            crashType = "anrCrash"
            stackTrace = params["other threads"] ?: ""
            //优化anr堆栈内容， 如果有main thread行直接获取到将其提取至挨着堆栈
            val mainThreadMatcher = mainThreadPattern.value.matcher(stackTrace)
            val mainFirstLineMatch = anrStackPattern.value.matcher(stackTrace)
            try {
                // groupCount is fixed by the pattern at 1, so only find() decides this branch.
                if (mainFirstLineMatch.find() && mainFirstLineMatch.groupCount() == 1) {
                    val mainFirstLine = mainFirstLineMatch.group(1)
                    // After both steps the trace reads: main header tail (e.g. "Blocked"), then
                    // the top main frame, then the full dump.
                    stackTrace = mainFirstLine + "\n" + stackTrace
                } else {
                    stackTrace = "empty first line\n$stackTrace"
                }
                if (mainThreadMatcher.find() && mainThreadMatcher.groupCount() == 3) {
                    val mainTraceRealLine = mainThreadMatcher.group(3)
                    stackTrace = mainTraceRealLine + "\n" + stackTrace
                } else {
                    stackTrace = "not main thread\n$stackTrace"
                }
            } catch (ignore: Throwable) {
            }
        } else if (TombstoneManager.isNativeCrash(file)) {
            // native crash trace
            crashType = "nativeCrash"
            // formatField prints the field name and its value, giving "signal <value> tname
            // <value>".
            val header = formatField(params, "signal") + " " + formatField(
                params,
                "tname"
            )
            val lineTwo =
                formatField(params, "signal") + " " + formatField(
                    params,
                    "code"
                ) + " " + formatField(params, "fault addr")
            val backtrace = params["backtrace"]
            val stack = params["stack"]
            // A null backtrace or stack is written out as the text "null".
            stackTrace = "$header\n$lineTwo\n$backtrace\n$stack"
        } else {
            //unknown
            crashType = "unKnownCrash"
            stackTrace = stackTrace ?: ""
        }
        return CrashData(stackTrace, crashType)
    }

    /**
     * 压缩上传crash stack 地址
     * @param logPath crash地址
     * @param crashType crash类型
     * @param uploadOnInit 是否是上传上次没有上传的记录
     */
    private fun zipAndUpload(logPath: String, crashType: String, uploadOnInit: Boolean) {
        // Held outside the chain so doFinally can delete the zip whether or not the upload
        // succeeds. It stays null if map never ran.
        var zipFile: File? = null
        val upLoad = Observable.just(File(logPath)).map { file ->
            zipFile = File(file.parentFile, file.name + "_" + crashType + ".zip")
            FileUtils.createFileByDeleteOldFile(zipFile)
            ZipUtils.zip(file, zipFile)
            zipFile
        }.flatMap {
            StatReporter.uploadAppDump2(it, crashType, "crash")
        }

        // Replays at startup are moved onto the IO scheduler.
        val doUpLoad = if (uploadOnInit) {
            upLoad.subscribeOn(ThreadSchedulers.getIoScheduler())
        } else {
            upLoad
        }

        //上传结束后删除归档文件
        doUpLoad.doFinally {
            zipFile?.delete()
        }.subscribe({
            // The log is deleted only after the upload emits. On error only the zip is removed,
            // and the log remains for the next start.
            FileUtils.delete(File(logPath))
        }, {
            it.printStackTrace()
        })
    }

    private fun formatField(params: Map<String, String>, field: String): String {
        // A missing key renders as "field null" through the string template.
        return "$field ${params[field]}"
    }


    /**
     * The record has the form "<millis>#<trace>", and split with limit 2 keeps any '#' inside the
     * trace. A missing file or an unparsable time is caught and logged, and the method returns
     * false.
     */
    private fun isRepeatUpload(stackTrace: String?): Boolean {
        try {
            val todayStackRecord = File(crashDir, "throwable")
            val stackGroup = FileUtils.readFileToString(todayStackRecord)

            if (!android.text.TextUtils.isEmpty(stackGroup)) {
                val stack = stackGroup.split("#".toRegex(), 2)

                // 时间相差不超过5分钟，栈相同，5分钟内不再上传同一条crash
                val lastTime = stack[0].toLong()
                // 5 * 60 * 1000 = 300000 ms.
                if (System.currentTimeMillis() - lastTime < 5 * 60 * 1000) {
                    if (android.text.TextUtils.equals(stackTrace, stack[1])) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            LogManager.error("check repeatUpload error!!" + e.message)
        }

        return false
    }

    /**
     * Overwrites the single record, so only the most recent Java trace is compared against.
     */
    private fun saveThrowable(stackTrace: String?) {
        FileUtils.createOrExistsDir(crashDir)
        val todayStackRecord = File(crashDir, "throwable")
        FileUtils.writeFileFromString(todayStackRecord, buildThrowableRecord(stackTrace))
    }

    private fun buildThrowableRecord(stackTrace: String?): String {
        return System.currentTimeMillis().toString() + "#" + stackTrace
    }

    /**
     * Both fields empty is the signal to skip reporting.
     */
    data class CrashData(val trace: String?, val crashType: String?)
}
