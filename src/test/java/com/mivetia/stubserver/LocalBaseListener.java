/*
 * Sets the base-URL system property to one fixed local address at every test start and every test
 * finish, but only while the property is unset, so a value that StubServerRule put there during a
 * test stays in place.
 */
package com.mivetia.stubserver;

import com.mivetia.android.core.net.BaseUrlInterceptor;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Keeps every test's requests on this machine: before and after each test, while no test points
 * the app at a server stand-in, the base-URL setting names a closed local port, so the startup
 * tasks' calls and those still running from an ended test fail here instead of looking up the
 * app's own hosts.
 */
public class LocalBaseListener extends RunListener {
    @Override
    public void testStarted(Description description) {
        // Start reuses the check in testFinished, so the property is already set before the first
        // test runs.
        testFinished(description);
    }

    @Override
    public void testFinished(Description description) {
        if (System.getProperty(BaseUrlInterceptor.PROPERTY) == null) {
            System.setProperty(BaseUrlInterceptor.PROPERTY, "http://127.0.0.1:9/");
        }
    }
}
