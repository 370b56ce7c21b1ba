/*
 * Reads and writes the system clipboard through the ClipboardManager from AppContext's application
 * context, so callers need no Context of their own. copyText replaces the primary clip with one
 * plain-text item; getText reads back only the first item of whatever clip is there.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The system clipboard, as plain text.
 */
public class ClipboardUtils {

    public static void copyText(CharSequence text) {
        ClipboardManager manager = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * The clipboard's first item as text, or null when it is empty.
     */
    public static CharSequence getText() {
        ClipboardManager manager = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns a non-text item, such as a URI or an intent, into text, so the
        // result is not limited to clips set by copyText.
        return clip.getItemAt(0).coerceToText(AppContext.getContext());
    }
}
