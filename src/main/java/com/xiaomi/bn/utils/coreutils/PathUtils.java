/*
 * Extracts a file extension from a path string.
 */
package com.xiaomi.bn.utils.coreutils;

/**
 * File path helpers.
 */
public class PathUtils {

    /**
     * The text after the last dot of the path's last segment ("apk" for ".../a.apk"), "" if none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // Comparing with the last slash keeps a dot in a directory name out: "a.d/file" has dot 1
        // and slash 3, so the result is "".
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
