/*
 * Maps each level method to a one-letter code and sends it through a synchronized write. That
 * write opens the file, appends one line and closes it every time, so no writer stays open between
 * messages. A line is the time, the letter, a slash, the tag, a colon and the message. If init was
 * never called, the first write uses LogConfig's default path.
 */
package com.xiaomi.bn.utils.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输出到文件: appends one line per message to the LogConfig log file (cacheDir/log/log_file).
 * When the file reaches the config's maxFileSize it starts over.
 */
public class FileLogger implements Logger {

    private File logFile;
    private long maxFileSize;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public void init(String logDir) {
        LogConfig config = new LogConfig.Builder().build();
        // A given directory changes only the location: the file name is always "log_file", and the
        // size limit still comes from the default LogConfig.
        logFile = logDir == null ? new File(config.getLogFilePath()) : new File(logDir, "log_file");
        maxFileSize = config.getMaxFileSize();
    }

    @Override
    public void debug(String tag, String message) {
        write("D", tag, message);
    }

    @Override
    public void info(String tag, String message) {
        write("I", tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        write("W", tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        write("V", tag, message);
    }

    @Override
    public void error(String tag, String message) {
        write("E", tag, message);
    }

    @Override
    public void wtf(String message) {
        write("A", null, message);
    }

    /**
     * synchronized keeps lines from concurrent threads whole, and lets only one thread at a time
     * use the shared SimpleDateFormat, which is not thread-safe.
     */
    private synchronized void write(String level, String tag, String message) {
        if (logFile == null) {
            init(null);
        }
        File dir = logFile.getParentFile();
        // If the directory cannot be created, the message is dropped without an error.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The size check runs before writing, so the file can pass maxFileSize by one line. Once
        // it is at or above the limit, opening without append empties it and this line starts it
        // anew.
        boolean append = logFile.length() < maxFileSize;
        Writer writer = null;
        try {
            writer = new FileWriter(logFile, append);
            writer.write(timeFormat.format(new Date()) + ' ' + level + '/' + (tag == null ? "" : tag) + ": " + message + '\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
