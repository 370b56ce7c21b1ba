package com.mivetia.android.core;

/**
 * The core module's build constants (a Gradle build generated this class; the Maven build does not).
 */
public final class BuildConfig {
    /** Monkey-test builds drop every statistics event; this build is not one. */
    public static final boolean IS_MONKEY_TEST = false;
}
