/*
 * Translates console message severity between the framework enum
 * android.webkit.ConsoleMessage.MessageLevel and the library's own
 * com.miui.webkit_api.ConsoleMessage.MessageLevel, with one static method for each direction. Both
 * methods compare by identity against the five constants the enums share and fall back to TIP for
 * anything unmatched, so a round trip leaves each of those five levels unchanged.
 */
package com.miui.webkit_api.adapter;

import android.webkit.ConsoleMessage;

public class ConsoleMessageLevels {
    ConsoleMessageLevels() {}

    /**
     * Null, or any framework level other than TIP, LOG, WARNING, ERROR or DEBUG, falls through
     * every check to the final return and comes back as TIP; for example WARNING maps to WARNING,
     * but null maps to TIP.
     */
    public static com.miui.webkit_api.ConsoleMessage.MessageLevel toMiuiMessageLevel(ConsoleMessage.MessageLevel messageLevel) {
        if (messageLevel == ConsoleMessage.MessageLevel.TIP) {
            return com.miui.webkit_api.ConsoleMessage.MessageLevel.TIP;
        }
        if (messageLevel == ConsoleMessage.MessageLevel.LOG) {
            return com.miui.webkit_api.ConsoleMessage.MessageLevel.LOG;
        }
        if (messageLevel == ConsoleMessage.MessageLevel.WARNING) {
            return com.miui.webkit_api.ConsoleMessage.MessageLevel.WARNING;
        }
        if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
            return com.miui.webkit_api.ConsoleMessage.MessageLevel.ERROR;
        }
        if (messageLevel == ConsoleMessage.MessageLevel.DEBUG) {
            return com.miui.webkit_api.ConsoleMessage.MessageLevel.DEBUG;
        }
        return com.miui.webkit_api.ConsoleMessage.MessageLevel.TIP;
    }

    /**
     * Mirrors toMiuiMessageLevel: the same five constants map by name, and null or any other value
     * falls through to the framework TIP.
     */
    public static ConsoleMessage.MessageLevel toFrameworkMessageLevel(com.miui.webkit_api.ConsoleMessage.MessageLevel messageLevel) {
        if (messageLevel == com.miui.webkit_api.ConsoleMessage.MessageLevel.TIP) {
            return ConsoleMessage.MessageLevel.TIP;
        }
        if (messageLevel == com.miui.webkit_api.ConsoleMessage.MessageLevel.LOG) {
            return ConsoleMessage.MessageLevel.LOG;
        }
        if (messageLevel == com.miui.webkit_api.ConsoleMessage.MessageLevel.WARNING) {
            return ConsoleMessage.MessageLevel.WARNING;
        }
        if (messageLevel == com.miui.webkit_api.ConsoleMessage.MessageLevel.ERROR) {
            return ConsoleMessage.MessageLevel.ERROR;
        }
        if (messageLevel == com.miui.webkit_api.ConsoleMessage.MessageLevel.DEBUG) {
            return ConsoleMessage.MessageLevel.DEBUG;
        }
        return ConsoleMessage.MessageLevel.TIP;
    }
}
