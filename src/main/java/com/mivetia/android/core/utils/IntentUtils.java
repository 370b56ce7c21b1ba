/*
 * Launches a view intent for a URI and returns whether it started without error; a null context or
 * URI yields false, and web schemes return true without starting anything.
 */
package com.mivetia.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Objects;

public class IntentUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean openUri(Context context, Uri uri, boolean newTaskFlag) {
        AppMethodBeat.i(21462);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, new Byte(newTaskFlag ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 7507, new Class[]{Context.class, Uri.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21462);
            return booleanValue;
        }
        boolean z = false;
        if (context == null || uri == null) {
            AppMethodBeat.o(21462);
            return false;
        }
        String scheme = uri.getScheme();
        // Objects.equals tolerates a null scheme, and matching is case-sensitive, so "HTTP" falls
        // through to the intent path.
        if (Objects.equals(scheme, "https") || Objects.equals(scheme, "http")) {
            AppMethodBeat.o(21462);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // setFlags replaces any earlier flags, and the same flag value is added whenever the
            // context is not an Activity, whatever newTaskFlag says.
            if (newTaskFlag) {
                intent.setFlags(268435456);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
            z = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(21462);
        return z;
    }
}
