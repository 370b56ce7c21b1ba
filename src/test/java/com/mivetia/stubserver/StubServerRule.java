/*
 * A JUnit ExternalResource that brackets each test. before() saves the current base-URL property,
 * starts the server and points the property at the base the server returns; after() puts the old
 * value back and then shuts the server down.
 */
package com.mivetia.stubserver;

import com.mivetia.android.core.net.BaseUrlInterceptor;

import org.junit.rules.ExternalResource;

/**
 * A server stand-in for each test: started before it, with the app's base-URL setting pointed at
 * it; afterwards the setting goes back to what it was and the server stops.
 */
public class StubServerRule extends ExternalResource {
    public final StubServer server = new StubServer();
    public String base;
    private String previous;

    @Override
    protected void before() throws Throwable {
        // Read before the server starts, so after() can tell an unset property, which it clears,
        // from a value it must restore.
        previous = System.getProperty(BaseUrlInterceptor.PROPERTY);
        base = server.start();
        System.setProperty(BaseUrlInterceptor.PROPERTY, base);
    }

    /** Takes a video off the server's public lists, as when it is hidden or taken down. */
    public void hide(String videoId) {
        synchronized (server.state) {
            // Uses the same lock as SlowNetwork.during, so this change waits for any action
            // running there.
            server.state.video(videoId).hidden = true;
        }
    }

    @Override
    protected void after() {
        if (previous == null) {
            // The property is cleared rather than set, because System.setProperty rejects a null
            // value; an unset property also lets LocalBaseListener put its local address back.
            System.clearProperty(BaseUrlInterceptor.PROPERTY);
        } else {
            System.setProperty(BaseUrlInterceptor.PROPERTY, previous);
        }
        server.shutdown();
    }
}
