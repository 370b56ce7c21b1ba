// Stand-in for MIUI's system id provider (com.miui.MiuiIdProvider), present only on MIUI builds.
// It answers as a device without those ids: no OAID, AAID or VAID.
package com.miui;

import android.content.Context;

public class MiuiIdProvider {
    public static String getOaid(Context context) {
        return null;
    }

    public static String getAaid(Context context) {
        return null;
    }

    public static String getVaid(Context context) {
        return null;
    }
}
