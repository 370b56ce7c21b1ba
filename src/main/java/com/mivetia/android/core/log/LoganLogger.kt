/*
 * Implements Logger on top of Logan. init fills the shared config with defaults built from
 * LogConfig when none is set, initialises Logan, and sets debug mode from that config. Each level
 * method formats one line with its level and optional tag and writes it to Logan. Before writing,
 * it passes through a synchronized counter that checks the log file size on every 101st call. When
 * the file is within 500 KB of the maximum size, it is renamed to the backup name on a background
 * coroutine, replacing any earlier backup.
 */
package com.mivetia.android.core.log

import android.text.TextUtils
import com.xiaomi.bn.logan.Logan
import com.xiaomi.bn.logan.LoganConfig
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.logger.LogConfig
import com.xiaomi.bn.utils.logger.Logger
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LoganLogger : Logger {

    /**
     * Counts calls since the last size check; changed only inside the synchronized rotateLogFile.
     */
    private var writeCount = 0

    override fun init(logDir: String?) {
        if (config == null) {
            val logConfig = LogConfig.Builder().build()
            config = buildLoganConfig(logConfig)
        }
        Logan.init(config)
        Logan.setDebug(config?.isDebug ?: false)
        rotateLogFile(config)
    }

    override fun error(tag: String?, message: String?, throwable: Throwable?) {

    }

    override fun wtf(message: String?) {
        writeLog("wtf", null, message)
    }

    override fun error(message: String?, throwable: Throwable?) {

    }

    override fun warn(tag: String?, message: String?) {
        writeLog("w", tag, message)
    }

    override fun verbose(tag: String?, message: String?) {
        writeLog("v", tag, message)
    }

    override fun info(tag: String?, message: String?) {
        writeLog("i", tag, message)
    }

    override fun debug(tag: String?, message: String?) {
        writeLog("d", tag, message)
    }

    private fun writeLog(level: String, tag: String?, message: String?) {
        rotateLogFile(config)

        try {
            // TextUtils treats null and "" as empty, so level "d", tag null and message "x" give
            // "Level : d, x".
            val logText = if (TextUtils.isEmpty(tag)) {
                "Level : $level, $message"
            } else {
                "Level : $level, TAG : $tag , $message"
            }
            Logan.write(logText, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun rotateLogFile(config: LoganConfig?) {
        // 每调用100次才检查一次日志文件大小
        if (writeCount < 100) {
            writeCount++
            return
        } else {
            // Reached after 100 early returns (counts 0 to 99), so the check runs on every 101st
            // call.
            writeCount = 0
        }

        val logFile = File(config?.logDir + File.separator + config?.logFileName)
        if (!logFile.exists()) {
            return
        }

        // 距离上限不足500KB时，将当前日志文件转存为备份文件
        val fileSize = FileUtils.getFileLength(logFile)
        // With a null config the limit falls back to 4,194,304 bytes, so a file of 3,682,304 bytes
        // or more is moved.
        if (fileSize + 500 * 1024 >= (config?.maxFileSize ?: 4 * 1024 * 1024L)) {
            val newFile = File(
                config?.logDir + File.separator + config?.backupFileName
            )
            moveFile(logFile, newFile)
        }
    }

    private fun moveFile(sourceFile: File, targetFile: File) {
        // The delete and rename run on a GlobalScope coroutine, so rotateLogFile returns and
        // releases its lock before the move finishes.
        GlobalScope.launch {
            // Removes any earlier backup, so only the latest rotated file is kept under the backup
            // name.
            if (FileUtils.isFileExists(targetFile)) {
                FileUtils.delete(targetFile)
            }
            sourceFile.renameTo(targetFile)
        }
    }

    private fun buildLoganConfig(logConfig: LogConfig): LoganConfig {
        return LoganConfig.Builder()
            .setEncryptKey(logConfig.encryptKey)
            .setEncryptIv(logConfig.encryptIv)
            .setMaxFileSize(logConfig.maxFileSize)
            .setLogDir(logConfig.logDir)
            .setLogFilePath(logConfig.logFilePath)
            .setFilePrefix(logConfig.filePrefix)
            .setTempName(logConfig.tempName)
            .build()
    }

    companion object
}
