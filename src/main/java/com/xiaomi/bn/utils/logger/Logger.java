/*
 * The default methods route every form down to the abstract methods or to error(tag, message),
 * with withStackTrace folding a Throwable into the message text. For example, debug(msg, tr) goes
 * to debug(null, msg, tr) and then to debug(null, msg plus a newline and the trace).
 */
package com.xiaomi.bn.utils.logger;

import android.util.Log;

/**
 * 日志打印器: what LogManager writes through. debug/info/warn(tag, msg) are each logger's own;
 * every other shape falls back to one of them unless the logger overrides it.
 */
public interface Logger {

    /**
     * Called once when LogManager takes the logger; logDir may be null for the default place.
     */
    default void init(String logDir) {
    }

    default void log(String message) {
        info(null, message);
    }

    void debug(String tag, String message);

    default void debug(String message, Throwable tr) {
        debug(null, message, tr);
    }

    default void debug(String tag, String message, Throwable tr) {
        debug(tag, withStackTrace(message, tr));
    }

    void info(String tag, String message);

    void warn(String tag, String message);

    default void verbose(String tag, String message) {
        debug(tag, message);
    }

    /**
     * A logger must override this one or error(tag, message, tr).
     */
    default void error(String tag, String message) {
        error(tag, message, null);
    }

    default void error(String tag, String message, Throwable tr) {
        error(tag, withStackTrace(message, tr));
    }

    default void error(String message) {
        error(null, message);
    }

    default void error(String message, Throwable tr) {
        error(null, message, tr);
    }

    /**
     * wtf lands in error(null, message), so a logger that does not override it logs at error level
     * with no tag.
     */
    default void wtf(String message) {
        error(null, message);
    }

    static String withStackTrace(String message, Throwable tr) {
        if (tr == null) {
            return message;
        }
        // A null message leaves just the stack trace; a null throwable returns the message
        // unchanged, even when that is null.
        return (message == null ? "" : message + '\n') + Log.getStackTraceString(tr);
    }
}
