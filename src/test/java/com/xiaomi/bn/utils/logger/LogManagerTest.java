/*
 * Robolectric tests of LogManager with a ConsoleLogger and a FileLogger: the tests read console
 * output from ShadowLog and file output from log/log_file in the cache dir. Each test deletes that
 * file and then initializes the logger again, so the file holds only its own run.
 */
package com.xiaomi.bn.utils.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private static File logFile() {
        return new File(AppContext.getContext().getCacheDir(), "log/log_file");
    }

    @Test
    public void eachLevelReachesConsoleAndFileAtItsOwnLevel() {
        FileUtils.delete(logFile());
        // Initializing writes its "start" message as an info line with an empty tag, hence "I/:
        // start" in the file.
        LogManager.initLogger("start", new ConsoleLogger(), new FileLogger());
        LogManager.debug("T", "d-msg");
        // An info call without a tag is written with an empty tag, as "I/: i-msg".
        LogManager.info("i-msg");
        LogManager.warn("T", "w-msg");
        LogManager.error("T", "e-msg");
        LogManager.verbose("T", "v-msg");

        List<String> console = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            console.add(item.type + ":" + item.msg);
        }
        // ShadowLog is not cleared in this test, so contains is used rather than an exact list.
        assertTrue(console.contains(Log.DEBUG + ":d-msg"));
        assertTrue(console.contains(Log.INFO + ":i-msg"));
        assertTrue(console.contains(Log.WARN + ":w-msg"));
        assertTrue(console.contains(Log.ERROR + ":e-msg"));
        assertTrue(console.contains(Log.VERBOSE + ":v-msg"));

        String file = FileUtils.readFileToString(logFile());
        for (String line : new String[]{"I/: start", "D/T: d-msg", "I/: i-msg", "W/T: w-msg", "E/T: e-msg", "V/T: v-msg"}) {
            assertTrue(line, file.contains(line));
        }
    }

    @Test
    public void levelNoneKeepsTheConsoleQuietButNotTheFile() {
        FileUtils.delete(logFile());
        LogManager.initLogger("start", new ConsoleLogger(), new FileLogger()).setLogLevel(1);
        // Cleared after the init call, so only the warning could show up in the console.
        ShadowLog.clear();
        LogManager.warn("T", "quiet");
        assertEquals(0, ShadowLog.getLogs().size());
        // The file is read straight after logging, so the line must already be on disk by then.
        assertTrue(FileUtils.readFileToString(logFile()).contains("W/T: quiet"));
    }
}
