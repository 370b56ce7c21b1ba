/*
 * Small helpers that treat null like empty: isListEmpty reports a null list as empty, and
 * nullToEmpty turns a null string into "".
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class BaseTypeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * SOURCE retention means the annotation is dropped at compile time and cannot be seen by
     * reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }

    public static <T> boolean isListEmpty(List<T> list) {
        AppMethodBeat.i(21425);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 7443,
                new Class[]{List.class}, boolean.class);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(21425);
            return booleanValue;
        }
        // The null test comes first, so list.isEmpty() is never called on a null list.
        boolean empty = null == list || list.isEmpty();
        AppMethodBeat.o(21425);
        return empty;
    }

    public static String nullToEmpty(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }

}
