/*
 * Logging entry points with empty bodies, so every message is discarded.
 */
package com.dranolio.reading.social;

public class SocialLog {

    public static void logInfo(String info) {
    }

    public static void logError(String info) {
    }
}
