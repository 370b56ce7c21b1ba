// Stand-in for the Walle channel reader (served by no registry). The channel is written into the
// APK's signing block at packaging; an APK without one (as here) has no channel: null.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /**
     * This gives null even for an APK that does carry a channel.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
