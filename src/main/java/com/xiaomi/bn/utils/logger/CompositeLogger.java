/*
 * Fans every Logger call out to an ordered list of child loggers, so one call reaches each
 * registered sink. The constructor registers its varargs through addLogger, and later addLogger
 * calls append to the same list. Every logging method forwards its arguments unchanged to each
 * child in insertion order. If a child throws, dispatch stops there, and the children after it
 * miss that message.
 */
package com.xiaomi.bn.utils.logger;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志打印器组合
 */
public class CompositeLogger implements Logger {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept in insertion order with no filtering: a logger added twice receives each message twice,
     * and a null entry makes the next dispatch throw NullPointerException.
     */
    private List<Logger> loggers;

    /**
     * Passing no loggers gives an empty list, so every call becomes a no-op; a null array throws
     * in the loop.
     */
    public CompositeLogger(Logger... loggers) {
        this.loggers = new ArrayList<Logger>();
        for (Logger logger : loggers) {
            addLogger(logger);
        }
    }

    public void addLogger(Logger logger) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{logger}, this, changeQuickRedirect, false, 1056, new Class[]{Logger.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Appends with no duplicate or null check, so the rules on the loggers field apply.
        this.loggers.add(logger);
    }

    @Override
    public void log(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 1058, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Each child receives the same message reference, in list order.
        for (Logger logger : this.loggers) {
            logger.log(message);
        }
    }

    @Override
    public void debug(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 1060, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.debug(tag, message);
        }
    }

    @Override
    public void debug(String message, Throwable tr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message, tr}, this, changeQuickRedirect, false, 1063, new Class[]{String.class, Throwable.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.debug(message, tr);
        }
    }

    @Override
    public void debug(String tag, String message, Throwable tr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message, tr}, this, changeQuickRedirect, false, 1064, new Class[]{String.class, String.class, Throwable.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.debug(tag, message, tr);
        }
    }

    @Override
    public void error(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 1066, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.error(tag, message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 1068, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.warn(tag, message);
        }
    }

    @Override
    public void info(String tag, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 1070, new Class[]{String.class, String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.info(tag, message);
        }
    }

    @Override
    public void error(String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 1071, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        for (Logger logger : this.loggers) {
            logger.error(message);
        }
    }

    /**
     * init and verbose have no PatchProxy check, so their loops always run. init passes logDir to
     * each child untouched, and LogManager passes null here.
     */
    @Override
    public void init(String logDir) {
        for (Logger logger : this.loggers) {
            logger.init(logDir);
        }
    }

    @Override
    public void verbose(String tag, String message) {
        for (Logger logger : this.loggers) {
            logger.verbose(tag, message);
        }
    }
}
