/*
 * Forwards every level to a LogcatLogger printer. It checks the LogManager filter on each call, so
 * a level change takes effect at once. A null or empty tag becomes "Logger", and wtf always uses
 * that tag.
 */
package com.xiaomi.bn.utils.logger;

/**
 * 输出到控制台: a Logger over LogcatLogger, quiet while the LogManager filter says "none".
 */
public class ConsoleLogger implements Logger {

    private static final String DEFAULT_TAG = "Logger";

    private final LogPrinter printer = new LogcatLogger();

    @Override
    public void debug(String tag, String message) {
        if (isLoggable()) {
            printer.debug(tagOf(tag), message);
        }
    }

    @Override
    public void info(String tag, String message) {
        if (isLoggable()) {
            printer.info(tagOf(tag), message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        if (isLoggable()) {
            printer.warn(tagOf(tag), message);
        }
    }

    @Override
    public void verbose(String tag, String message) {
        if (isLoggable()) {
            printer.verbose(tagOf(tag), message);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (isLoggable()) {
            printer.error(tagOf(tag), message);
        }
    }

    @Override
    public void wtf(String message) {
        if (isLoggable()) {
            printer.wtf(DEFAULT_TAG, message);
        }
    }

    private static boolean isLoggable() {
        LogLevelFilter filter = LogManager.getLogFilter();
        // With no filter registered everything prints; output stops only when a filter is present
        // and reports not loggable.
        return filter == null || filter.isLoggable();
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}
