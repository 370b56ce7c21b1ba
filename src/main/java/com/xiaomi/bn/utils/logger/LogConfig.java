/*
 * Holds logging settings (file size limit, directory and file paths, name parts, encryption key,
 * IV and flag) as a mutable bean. Instances can only be created through the nested Builder,
 * because the constructor is private. build() copies the Builder's field values into a new
 * LogConfig through its setters.
 */
package com.xiaomi.bn.utils.logger;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;

/**
 * 日志配置类
 */
public class LogConfig {
    private long maxFileSize;
    private String logDir;
    private String logFilePath;
    private String filePrefix;
    private String tempName;
    private byte[] encryptKey;
    private byte[] encryptIv;
    private boolean encrypted;

    /**
     * Private, so Builder.build() is the only way to get an instance.
     */
    private LogConfig() {
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(byte[] encryptKey) {
        this.encryptKey = encryptKey;
    }

    public byte[] getEncryptIv() {
        return encryptIv;
    }

    public void setEncryptIv(byte[] encryptIv) {
        this.encryptIv = encryptIv;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 3 × 1024 × 1024 = 3_145_728 bytes.
         */
        private long maxFileSize = 3 * 1024 * 1024;
        /**
         * These initializers run when a Builder is constructed and call AppContext.getContext().
         * The app context must therefore be available before new Builder(); a null context throws
         * NullPointerException here.
         */
        private String logDir = AppContext.getContext().getCacheDir().getPath() + File.separator + "log";
        /**
         * Points at log_file inside the logDir directory above.
         */
        private String logFilePath = AppContext.getContext().getCacheDir().getPath() + File.separator + "log/log_file";
        private String filePrefix = "applog";
        private String tempName = "temp";
        /**
         * Each Builder makes fresh 16-byte arrays from 16-character digit strings; build() stores
         * these same array references in the config without copying them.
         */
        private byte[] encryptKey = "1234567890123456".getBytes();
        private byte[] encryptIv = "1234567890123456".getBytes();
        /**
         * False unless changed later through the config's setter.
         */
        private boolean encrypted;

        /**
         * The Builder has no setters, so every config it builds carries exactly these defaults;
         * callers change values afterwards through LogConfig's setters.
         */
        public LogConfig build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1077, new Class[0], LogConfig.class);
            if (proxy.isSupported) {
                return (LogConfig) proxy.result;
            }
            LogConfig logConfig = new LogConfig();
            logConfig.setMaxFileSize(maxFileSize);
            logConfig.setLogDir(logDir);
            logConfig.setLogFilePath(logFilePath);
            logConfig.setFilePrefix(filePrefix);
            logConfig.setTempName(tempName);
            logConfig.setEncryptKey(encryptKey);
            logConfig.setEncryptIv(encryptIv);
            logConfig.setEncrypted(encrypted);
            return logConfig;
        }
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }
}
