// Stand-in for the Logan file-log library's config (com.xiaomi.bn.logan), which no registry
// serves: the members the app's LoganLogger calls.
package com.xiaomi.bn.logan;

import java.io.File;

public class LoganConfig {
    private boolean debug;
    private String logDir;
    private String logFileName;
    private String backupFileName;
    private long maxFileSize;
    private byte[] encryptKey;
    private byte[] encryptIv;

    public boolean isDebug() {
        return debug;
    }

    public String getLogDir() {
        return logDir;
    }

    /** The name of the file written to, in logDir. */
    public String getLogFileName() {
        return logFileName;
    }

    /** The name the full log file is moved to, in logDir. */
    public String getBackupFileName() {
        return backupFileName;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public static class Builder {
        private final LoganConfig config = new LoganConfig();
        private String logFilePath;
        private String filePrefix = "logan";
        private String tempName = "temp";

        public Builder setEncryptKey(byte[] key) {
            config.encryptKey = key;
            return this;
        }

        public Builder setEncryptIv(byte[] iv) {
            config.encryptIv = iv;
            return this;
        }

        public Builder setMaxFileSize(long maxFileSize) {
            config.maxFileSize = maxFileSize;
            return this;
        }

        public Builder setLogDir(String logDir) {
            config.logDir = logDir;
            return this;
        }

        public Builder setLogFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        public Builder setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Builder setTempName(String tempName) {
            this.tempName = tempName;
            return this;
        }

        public LoganConfig build() {
            config.logFileName = logFilePath != null ? new File(logFilePath).getName() : filePrefix;
            config.backupFileName = filePrefix + "_" + tempName;
            return config;
        }
    }
}
