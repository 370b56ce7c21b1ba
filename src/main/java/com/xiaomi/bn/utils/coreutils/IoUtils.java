/*
 * Closes any Closeable so that neither a null nor a failing close reaches the caller, for use in
 * cleanup paths.
 */
package com.xiaomi.bn.utils.coreutils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    /**
     * Closes the stream, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
