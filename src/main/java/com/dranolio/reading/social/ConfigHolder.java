/*
 * Stores one AppConfig in a public static field, replaced on each setConfig call.
 */
package com.dranolio.reading.social;

public class ConfigHolder {

    private static boolean initialized = false;

    public static AppConfig config;

    public static void setConfig(AppConfig config) {
        initialized = true;
        ConfigHolder.config = config;
    }
}
