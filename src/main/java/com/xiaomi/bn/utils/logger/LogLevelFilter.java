/*
 * Keeps the level in a volatile field, so a change on one thread is seen by loggers on others. Any
 * value other than LEVEL_FULL, not just LEVEL_NONE, makes isLoggable false.
 */
package com.xiaomi.bn.utils.logger;

/**
 * 日志级别过滤: level 0 ("full") prints everything, level 1 ("none") keeps the console quiet.
 */
public class LogLevelFilter {

    public static final int LEVEL_FULL = 0;
    public static final int LEVEL_NONE = 1;

    private volatile int logLevel = LEVEL_FULL;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isLoggable() {
        return logLevel == LEVEL_FULL;
    }
}
