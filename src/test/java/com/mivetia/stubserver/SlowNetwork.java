/*
 * Runs an action while holding the lock on server.state, so any code that synchronizes on the same
 * object, such as StubServerRule.hide, waits until the action returns.
 */
package com.mivetia.stubserver;

/** Test helper: the server holds back every answer while the action runs, as a slow network would. */
public final class SlowNetwork {
    private SlowNetwork() {
    }

    public static void during(StubServer server, Runnable action) {
        synchronized (server.state) {
            action.run();
        }
    }
}
