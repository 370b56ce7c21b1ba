// Stand-in for the Logan file-log library (com.xiaomi.bn.logan), which no registry serves:
// it appends each written line, as plain text, to the file its config names.
package com.xiaomi.bn.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logan {
    private static LoganConfig sConfig;
    private static boolean sDebug;

    public static void init(LoganConfig config) {
        sConfig = config;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /** Appends "type<TAB>time<TAB>log"; nothing happens before init with a config. */
    public static synchronized void write(String log, int type) {
        LoganConfig config = sConfig;
        if (config == null || config.getLogDir() == null) {
            return;
        }
        File dir = new File(config.getLogDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, config.getLogFileName()), true)) {
            writer.write(type + "\t" + System.currentTimeMillis() + "\t" + log + "\n");
        } catch (IOException e) {
            if (sDebug) {
                e.printStackTrace();
            }
        }
    }
}
