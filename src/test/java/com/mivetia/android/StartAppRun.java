package com.mivetia.android;

import android.app.Activity;

import com.mivetia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start program (see the README): runs only with -Dstart. Starts the server stand-in, then,
 * under Robolectric, the manifest's Application and launcher activity (or, with -Dstart.link, the
 * activity the link resolves to), agrees to the consent as a user would, follows the app's own
 * route to MainActivity, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRun {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A failed assumption in @BeforeClass skips the whole class, so an ordinary test run never
        // starts the server.
        Assume.assumeTrue(System.getProperty("start") != null);
        server = new StubServer();
        System.setProperty("yiyi.api.base", server.start());
    }

    @AfterClass
    public static void stopServer() {
        // server stays null when the assumption skipped the class.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void start() throws Exception {
        StartApp start = new StartApp();
        String link = System.getProperty("start.link", "");
        // An empty start.link, which is the default, means the launcher.
        Activity first = link.isEmpty() ? start.launchLauncher() : start.openLink(link);
        System.out.println(first == null ? "nothing in the manifest opens " + (link.isEmpty() ? "the launcher" : link) : start.screenText(first));
        // Clicks agree only when a dialog shows and it holds that view.
        if (start.dialog() != null && start.dialog().findViewById(R.id.tv_agree) != null) {
            start.clickInDialog(R.id.tv_agree);
        }
        Activity shown = start.follow("com.mivetia.android.MainActivity", 5000);
        // follow returns null only when every activity has finished.
        if (shown == null) {
            System.out.println("no screen is left open");
            return;
        }
        System.out.println(start.screenText(shown));
        System.out.println("png: " + start.writePng(shown, new File("target/start.png")).getAbsolutePath());
    }
}
