/*
 * Static front door for app logging. initLogger wraps the given loggers in a CompositeLogger and
 * stores it as the shared delegate, and every static debug, error, warn, info, verbose and log
 * call forwards to it. Until initLogger runs the delegate is null, so all these calls return
 * without output. initLogger also creates the LogLevelFilter it returns and starts ConfigLoadTask
 * on a background executor, which sets that filter's level from a file in external storage. The
 * returned filter can therefore change after initLogger returns. Tag-less overloads pass a null
 * tag, except debug(Throwable), which passes an empty one.
 */
package com.xiaomi.bn.utils.logger;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 日志管理
 */
public final class LogManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until initLogger runs; each forwarding method checks it and drops the call while it is
     * null.
     */
    private static Logger delegate = null;
    /**
     * 日志级别过滤
     */
    private static LogLevelFilter logFilter;

    private LogManager() {
    }

    public static LogLevelFilter initLogger(String startLog, Logger... loggers) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{startLog, loggers}, null, changeQuickRedirect, true, 1080, new Class[]{String.class, Logger[].class}, LogLevelFilter.class);
        if (proxy.isSupported) {
            return (LogLevelFilter) proxy.result;
        }
        // A second initLogger call replaces both the delegate and the filter, and a task already
        // started keeps writing to the previous filter.
        delegate = new CompositeLogger(loggers);
        // Children are initialized, with a null directory, before their first log call below.
        delegate.init(null);
        // The start line is written before the filter exists and before the config file is read.
        delegate.log(startLog);
        logFilter = new LogLevelFilter();
        // THREAD_POOL_EXECUTOR reads the file off the calling thread and runs it in parallel with
        // other AsyncTasks, instead of on the default serial executor.
        new ConfigLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logFilter);
        // Returned at once; the background task may still update its level.
        return logFilter;
    }

    /**
     * Null until initLogger has run.
     */
    public static LogLevelFilter getLogFilter() {
        return logFilter;
    }

    public static void debug(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 1084, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Passes a null tag; the single-argument error, warn and info forms follow the same
        // pattern.
        debug(null, message);
    }

    public static void debug(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 1085, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        delegate.debug(tag, message);
    }

    public static void error(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 1086, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        error(null, message);
    }

    public static void error(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 1087, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        delegate.error(tag, message);
    }

    public static void debug(String tag, String message, Throwable tr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message, tr}, null, changeQuickRedirect, true, 1088, new Class[]{String.class, String.class, Throwable.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        delegate.debug(tag, message, tr);
    }

    public static void debug(String tag, Throwable tr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, tr}, null, changeQuickRedirect, true, 1089, new Class[]{String.class, Throwable.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        // delegate is typed as Logger, so this call resolves to Logger.debug(String, Throwable),
        // with the tag passed as its first String argument.
        delegate.debug(tag, tr);
    }

    public static void debug(Throwable tr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true, 1090, new Class[]{Throwable.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Passes an empty tag, not null, unlike the other single-argument overloads.
        debug("", tr);
    }

    public static void warn(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 1091, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        warn(null, message);
    }

    public static void warn(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 1092, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        delegate.warn(tag, message);
    }

    public static void info(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 1094, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        delegate.info(tag, message);
    }

    public static void info(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 1095, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        info(null, message);
    }

    public static void verbose(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 1096, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        delegate.verbose(tag, message);
    }

    public static void verbose(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 1097, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (delegate == null) {
            return;
        }
        // Forwards directly with a null tag instead of calling verbose(null, message), so it
        // bypasses that method's PatchProxy check.
        delegate.verbose(null, message);
    }

    /**
     * Writes the message through every logger as a plain log line.
     */
    public static void log(String message) {
        // There is no PatchProxy check here; the null-delegate check is the only guard.
        if (delegate == null) {
            return;
        }
        delegate.log(message);
    }

    /**
     * 从外部存储的logger文件中读取日志级别配置
     */
    public static class ConfigLoadTask extends AsyncTask<LogLevelFilter, Void, Void> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Void doInBackground(LogLevelFilter... logLevelFilters) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{logLevelFilters}, this, changeQuickRedirect, false, 1103, new Class[]{LogLevelFilter[].class}, Void.class);
            if (proxy.isSupported) {
                return (Void) proxy.result;
            }
            // Only the first filter passed to execute is used.
            LogLevelFilter filter = logLevelFilters[0];
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "logger");
            if (!file.exists() || !file.isFile()) {
                return null;
            }

            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String line = bufferedReader.readLine();
                // Reading stops at end of file, where readLine returns null, or at the first empty
                // line, so settings after a blank line are ignored.
                while (!TextUtils.isEmpty(line)) {
                    // Only spaces are removed, so "logLevel = full" matches, but a line separated
                    // by tabs does not.
                    line = line.replaceAll(" ", "");
                    if (line.startsWith("logLevel=")) {
                        String value = line.substring("logLevel=".length());
                        // The match ignores case: "FULL" sets level 0 and "None" sets level 1. Any
                        // other value is ignored, and a later matching line overwrites an earlier
                        // one.
                        if (value.equalsIgnoreCase("full")) {
                            filter.setLogLevel(0);
                        } else if (value.equalsIgnoreCase("none")) {
                            filter.setLogLevel(1);
                        }
                    }
                    line = bufferedReader.readLine();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // Each reader is closed in its own try, so a failing close does not skip the
                // other.
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
